package com.norvarel.qukan.model.json;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.model.NotifySettingConfigModel;
import com.norvarel.qukan.model.ShareInviteModel;
import com.norvarel.qukan.model.TaskTipsModel;
import com.norvarel.qukan.model.VideoSmallAdModel;

import java.util.List;

/**
 * The cold start response. The positioning and member tag requests return the same shape.
 */
public class ColdStartModel {
    private int amount;

    public TaskTipsModel lvJRShowFloat;
    public String memberCity;
    public int isFirst;
    public String redPackageUrl;
    public List<String> appInstall;
    public AppReportInfo appReportInfo;
    public ShareInviteModel shareInvite;
    @SerializedName("person_read_time")
    public PersonReadTimeModel mPersonReadTime;
    public ColdGlobalConfigModel globalConfig;
    public List<String> memberTags;
    public List<String> h5UrlCache;
    public ADCacheConfigModel adCacheConfig;
    public MsgBoxTipsModel msgBoxTips;
    public List<NewDisLikeModel> articleListUnLike;
    public List<NewDisLikeModel> articleDetailUnLike;
    public List<NewDisLikeModel> videoListUnLike;
    public List<NewDisLikeModel> videoDetailUnLike;
    public InviteConfigModel inviteConfigModel;
    public LoginShowIndexModel loginShowIndexModel;
    public List<String> deepLinkWList;
    public NotifySettingConfigModel notifySettingConfig;
    public BoxLocationModel boxLocation;
    public VideoSmallAdModel videoSmallAdModel;
    public LittleVideoShare littleVideoShare;
    public LittleVideoLike littleVideoLike;

    /**
     * Coins a user who is not logged in can get.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * Whether installed apps are reported, and the install time sent with the report.
     */
    public static class AppReportInfo {
        private int enable;
        private long start_time;

        public boolean isEnable() {
            return enable == 1;
        }

        public long getStart_time() {
            return start_time;
        }
    }
}
