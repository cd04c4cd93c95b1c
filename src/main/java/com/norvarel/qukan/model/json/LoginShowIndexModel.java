package com.norvarel.qukan.model.json;

/**
 * Which login page comes first: 2 is the account page.
 */
public class LoginShowIndexModel {
    private int show_index;

    public static LoginShowIndexModel createDefaultModel() {
        LoginShowIndexModel model = new LoginShowIndexModel();
        model.show_index = 1;
        return model;
    }

    public int getShowIndex() {
        return show_index;
    }
}
