package com.norvarel.qukan.model.json;

/**
 * Texts and picture of the invitation code page.
 */
public class InviteConfigModel {
    private String input_placeholder;
    private String middle_word;
    private String button_word;
    private String bottom_word;
    private String top_img;

    public String getInputPlaceholder() {
        return input_placeholder;
    }

    public String getMiddleWord() {
        return middle_word;
    }

    public String getButtonWord() {
        return button_word;
    }

    public String getBottomWord() {
        return bottom_word;
    }

    public String getTopImg() {
        return top_img;
    }
}
