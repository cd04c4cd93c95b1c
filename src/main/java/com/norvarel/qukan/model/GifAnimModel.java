package com.norvarel.qukan.model;

import java.util.List;

/**
 * An animated gif shown on the person page. Two models are equal when id and md5 are, that is
 * when they name the same file; localPath is where that file was saved.
 */
public class GifAnimModel {
    private String id;
    private String md5;
    private String url;
    private String target_url;
    private int enable;
    private List<IntervalsEntity> intervals;
    private String localPath;

    public String getId() {
        return id;
    }

    public String getMD5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetUrl() {
        return target_url;
    }

    public boolean isEnable() {
        return enable == 1;
    }

    public List<IntervalsEntity> getIntervals() {
        return intervals;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Keeps the file already saved for the same gif.
     */
    public void setOldModel(GifAnimModel oldModel) {
        if (oldModel != null) {
            localPath = oldModel.localPath;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GifAnimModel)) return false;
        GifAnimModel that = (GifAnimModel) o;
        return (id != null ? id.equals(that.id) : that.id == null)
                && (md5 != null ? md5.equals(that.md5) : that.md5 == null);
    }

    @Override
    public int hashCode() {
        return 31 * (id != null ? id.hashCode() : 0) + (md5 != null ? md5.hashCode() : 0);
    }

    /**
     * At most count shows within the last interval minutes.
     */
    public static class IntervalsEntity {
        private int interval;
        private int count;

        public int getInterval() {
            return interval;
        }

        public int getCount() {
            return count;
        }
    }
}
