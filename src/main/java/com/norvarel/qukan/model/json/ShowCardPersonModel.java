package com.norvarel.qukan.model.json;

/**
 * Headline info of the person card. No caller reads its fields.
 */
public class ShowCardPersonModel {
}
