package com.norvarel.qukan.model.json;

/**
 * The pattern a copied text must match to be checked as a share password.
 */
public class QuPwdConfigModel {
    public String regex;
}
