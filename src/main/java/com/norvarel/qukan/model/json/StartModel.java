package com.norvarel.qukan.model.json;

import com.norvarel.qukan.model.LocaleTempModel;
import com.norvarel.qukan.model.OpenScreenModel;
import com.norvarel.qukan.model.PopItemModel;
import com.norvarel.qukan.model.ReadTimerConfigModel;
import com.norvarel.qukan.model.ShareInfoModel;
import com.norvarel.qukan.model.VideoRuleConfigModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The app start response.
 */
public class StartModel {
    public UsesPermissionModel usesPermissionModel;
    @SerializedName("global_config")
    public GlobalConfigModel globalConfig;
    public UpdateModel update;
    public ReadTimerConfigModel readTimerConfigModel;
    public Map<String, String> switchPushInfo;
    public Map<String, String> h5Url;
    public boolean isShowDialog;
    public int isHighRisk;
    public List<ShareInfoModel> shareContent;
    public PopItemModel pop;
    public WeiXinKeyModel weixinKeys;
    public Map<String, String> ad;
    public int newUserRedbagEnable;
    public int isShowGuide;
    public OpenScreenModel openScreenModel;
    public VideoRuleConfigModel videoReadReward;
    public String wxAppidLogin;
    public LocaleTempModel localTemplate;

    /**
     * Status 1 asks for the permission notice with popup_content.
     */
    public static class UsesPermissionModel {
        private int status;
        private String popup_content;

        public int getStatus() {
            return status;
        }

        public String getPopupContent() {
            return popup_content;
        }
    }
}
