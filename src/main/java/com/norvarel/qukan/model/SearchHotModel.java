package com.norvarel.qukan.model;

/**
 * A hot search word. No caller reads its fields.
 */
public class SearchHotModel {
}
