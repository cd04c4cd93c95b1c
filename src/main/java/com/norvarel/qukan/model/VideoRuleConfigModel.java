package com.norvarel.qukan.model;

import java.util.List;

/**
 * The video read reward rules for each video source. A rule applies to videos of
 * videoLengthMin to videoLengthMax seconds and asks for playTime (part of the length) played.
 */
public class VideoRuleConfigModel {
    public List<ItemEntity> qtg;
    public List<ItemEntity> qdp;
    public List<ItemEntity> mp4;

    public static class ItemEntity {
        public int videoLengthMin;
        public int videoLengthMax;
        public float playTime;
    }
}
