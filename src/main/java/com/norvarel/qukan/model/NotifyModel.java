package com.norvarel.qukan.model;

/**
 * Status bar data. No caller reads its fields.
 */
public class NotifyModel {
}
