package com.norvarel.qukan.model;

import com.google.gson.annotations.SerializedName;

/**
 * JSON keys come from SerializedName, so the Java field names can change without affecting
 * parsing.
 */
public class ReadTimerReadConfigModel {
    @SerializedName("read_random")
    public int readRandom;
    @SerializedName("read_rate")
    public int readRate;
    @SerializedName("read_times_limit_tips")
    public String readTimesLimitTips;  //	弹窗显示次数限制文案
    @SerializedName("read_length_limit_tips")
    public String readLengthLimitTips; //    单次阅读时长限制文案
    @SerializedName("single_limit")
    public int singleLimit;
    @SerializedName("coins_h5_url")
    public String coinsH5Uri;
}
