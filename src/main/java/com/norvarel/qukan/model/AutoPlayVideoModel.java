package com.norvarel.qukan.model;

/**
 * The video queued to play next. Setters return this so calls can be chained.
 */
public class AutoPlayVideoModel {
    private String id;
    private int videoType;
    private String videoTitle;
    private String videoUrl;
    private int resolution;
    private String bitRate;
    private String videoSize;
    private String qdpVideoId;
    private String qdpIpAddress;
    private String qdpMemberId;

    public AutoPlayVideoModel setId(String id) {
        this.id = id;
        return this;
    }

    public AutoPlayVideoModel setVideoType(int videoType) {
        this.videoType = videoType;
        return this;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public AutoPlayVideoModel setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public AutoPlayVideoModel setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public AutoPlayVideoModel setResolution(int resolution) {
        this.resolution = resolution;
        return this;
    }

    public AutoPlayVideoModel setBitRate(String bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public AutoPlayVideoModel setVideoSize(String videoSize) {
        this.videoSize = videoSize;
        return this;
    }

    public AutoPlayVideoModel setQdpVideoId(String qdpVideoId) {
        this.qdpVideoId = qdpVideoId;
        return this;
    }

    public AutoPlayVideoModel setQdpIpAddress(String qdpIpAddress) {
        this.qdpIpAddress = qdpIpAddress;
        return this;
    }

    public AutoPlayVideoModel setQdpMemberId(String qdpMemberId) {
        this.qdpMemberId = qdpMemberId;
        return this;
    }
}
