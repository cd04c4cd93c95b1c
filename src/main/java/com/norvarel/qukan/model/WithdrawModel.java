package com.norvarel.qukan.model;

/**
 * Reply to a withdrawal. No caller reads its fields.
 */
public class WithdrawModel {
}
