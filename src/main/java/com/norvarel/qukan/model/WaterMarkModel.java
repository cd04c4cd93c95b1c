package com.norvarel.qukan.model;

/**
 * A text drawn on a share picture: the word, its position (x, y) and color (r, g, b), and the
 * background picture.
 */
public class WaterMarkModel {
    private String background;
    private String word;
    private int[] pos;
    private int[] color;

    public String getBackground() {
        return background;
    }

    public String getWord() {
        return word;
    }

    public int[] getPos() {
        return pos;
    }

    public int[] getColor() {
        return color;
    }
}
