package com.norvarel.qukan.model.json;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.model.GifAnimModel;
import com.norvarel.qukan.model.MainRefreshTipsModel;

import java.util.List;

/**
 * The global config of the cold start response. Switch fields are on only when 1.
 */
public class ColdGlobalConfigModel {
    private String register_button;
    private String login_warning;
    private List<NewDisLikeModel> unlike;
    private String comment_tips;
    private boolean license_force;
    private String hobby_tips;
    private int video_countdown_time;
    private GifAnimModel animation;
    private int ad_report_rate;
    private boolean need_report_running_app;

    @SerializedName("person_top_img")
    public PersonTopImg mPersonTopImg;
    public int videoAutoPlay;
    public int appRestartTime;
    public int shumengSwitch;
    public int innoSwitch;
    public ShowLike showLike;
    public int adopenInWebview;
    public int copyKoulingLoginIndex;
    public MainRefreshTipsModel mainRefreshTipsModel;

    public String getRegisterButton() {
        return register_button;
    }

    public String getLoginWarning() {
        return login_warning;
    }

    public List<NewDisLikeModel> getUnlike() {
        return unlike;
    }

    public String getCommentTips() {
        return comment_tips;
    }

    public boolean isLicenseForce() {
        return license_force;
    }

    public String getHobbyTips() {
        return hobby_tips;
    }

    public int getVideoCountdownTime() {
        return video_countdown_time;
    }

    public GifAnimModel getAnimation() {
        return animation;
    }

    public int getAdReportRate() {
        return ad_report_rate;
    }

    public boolean isNeedReportRunningApp() {
        return need_report_running_app;
    }

    public static class PersonTopImg {
        @SerializedName("person_top_bar_bg")
        public String mPersonTopBarBg;
        @SerializedName("person_top_user_bg")
        public String mPersonTopUserBg;
    }

    /**
     * Whether the dislike button shows on articles and on videos.
     */
    public static class ShowLike {
        public int article;
        public int video;

        public boolean showArticle() {
            return article == 1;
        }

        public boolean showVideo() {
            return video == 1;
        }
    }
}
