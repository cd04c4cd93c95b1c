package com.norvarel.qukan.model.json;

/**
 * A page of subscriptions. No caller reads its fields.
 */
public class SubListModel {
}
