package com.norvarel.qukan.model.json;

/**
 * Payment parameters. No caller reads its fields.
 */
public class PayModel {
}
