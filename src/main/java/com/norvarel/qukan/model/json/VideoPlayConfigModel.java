/*
 * Data holder for the video-play guide switches, one for the bottom guide and one for the top,
 * each with an int enable field.
 */
package com.norvarel.qukan.model.json;

public class VideoPlayConfigModel {
    /**
     * 底部引导展示
     */
    public Switch bottom;

    /**
     * 顶部引导展示
     */
    public Switch top;


    public static class Switch {
        public int enable;
    }
}
