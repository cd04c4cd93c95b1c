package com.norvarel.qukan.model;

/**
 * The toast of the bottom tab. No caller reads its fields.
 */
public class BottomNavToastModel {
}
