package com.norvarel.qukan.model.json;

/**
 * The addresses of a video in high, standard and low definition.
 */
public class VideoModel {
    private BdBean hd;
    private BdBean sd;
    private BdBean ld;

    public BdBean getHd() {
        return hd;
    }

    public BdBean getSd() {
        return sd;
    }

    public BdBean getLd() {
        return ld;
    }

    /**
     * One definition: its url, bitrate and size as display text.
     */
    public static class BdBean {
        public String url;
        public String bitrate;
        public String size;
    }
}
