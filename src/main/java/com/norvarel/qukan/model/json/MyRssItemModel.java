package com.norvarel.qukan.model.json;

/**
 * A subscription of the user. No caller reads its fields.
 */
public class MyRssItemModel {
}
