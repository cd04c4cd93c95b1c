package com.norvarel.qukan.model;

/**
 * A QR code drawn on a share picture: the url it encodes, the background picture, and its
 * position and size (x, y, size).
 */
public class QRCodeModel {
    private String url;
    private String background;
    private int[] pos;

    public String getUrl() {
        return url;
    }

    public String getBackground() {
        return background;
    }

    public int[] getPos() {
        return pos;
    }
}
