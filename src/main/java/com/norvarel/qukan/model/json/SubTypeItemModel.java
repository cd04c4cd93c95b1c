package com.norvarel.qukan.model.json;

/**
 * A subscription type. No caller reads its fields.
 */
public class SubTypeItemModel {
}
