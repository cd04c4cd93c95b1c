package com.norvarel.qukan.model;

/**
 * The short video block of a news list response. No caller reads its fields.
 */
public class smallVideoDataModel {
}
