/*
 * Mutable record of one image load's statistics, with setters that return this so calls chain, as
 * the Glide loader does when it builds a stat.
 */
package com.norvarel.qukan.lib.imageloader.util;

public class LoadStat {

    private String unique;
    private long duration;
    private long memorySize;
    private String status;
    private String errorMsg;
    private int width;
    private int height;

    /**
     * A fresh stat has status "-1", zero duration, memory size, width and height, and empty unique
     * and error strings, so no field starts as null.
     */
    public LoadStat() {
        status = "-1";
        duration = 0;
        memorySize = 0;
        errorMsg = "";
        width = 0;
        height = 0;
        unique = "";
    }

    public String getUnique() {
        return unique;
    }

    public LoadStat setUnique(final String unique) {
        this.unique = unique;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Duration and memory size are stored as given, with no unit or range check.
     */
    public LoadStat setDuration(final long duration) {
        this.duration = duration;
        return this;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public LoadStat setMemorySize(final long memorySize) {
        this.memorySize = memorySize;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public LoadStat setStatus(final String status) {
        this.status = status;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public LoadStat setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public LoadStat setWidth(final int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public LoadStat setHeight(final int height) {
        this.height = height;
        return this;
    }
}
