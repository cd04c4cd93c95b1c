package com.norvarel.qukan.model.json;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.ChestsModel;
import com.norvarel.qukan.model.RedEnvelopeModel;

import java.util.List;

/**
 * The member info of the person page: the member, balances, menus, share config and the gifts
 * waiting to be opened.
 */
public class MemberInfoModel {
    private String member_id;
    private String nickname;
    private String avatar;
    private String balance;
    private String coin;
    private String invite_code;
    private String h5_url;
    private int is_change_phonenum;
    private int wechat_change_times;
    private UserModel user;
    private RedEnvelopeModel gift_notice;
    private ChestsModel gift_coin_notice;
    private List<LoopPicModel> loop_pic;
    private MenuEntity menu;
    private ShareConfigBean share_config;
    @SerializedName("read_time")
    public ReadTimeModel mReadTimeModel;

    public String getMemberId() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getInviteCode() {
        return invite_code;
    }

    public String getH5Url() {
        return h5_url;
    }

    public int getIsChangePhonenum() {
        return is_change_phonenum;
    }

    public int getWechatChangeTimes() {
        return wechat_change_times;
    }

    public UserModel getUserModel() {
        return user;
    }

    public void setUserModel(UserModel user) {
        this.user = user;
    }

    public RedEnvelopeModel getGiftNotice() {
        return gift_notice;
    }

    public ChestsModel getGiftCoinNotice() {
        return gift_coin_notice;
    }

    public List<LoopPicModel> getLoopPic() {
        return loop_pic;
    }

    public MenuEntity getMenu() {
        return menu;
    }

    public ShareConfigBean getShareConfig() {
        return share_config;
    }

    /**
     * A banner picture and the url it opens.
     */
    public static class LoopPicModel {
        private String img;
        private String click;

        public String getImg() {
            return img;
        }

        public String getClick() {
            return click;
        }
    }

    /**
     * The menu groups of the person page, top to bottom.
     */
    public static class MenuEntity {
        public MemberInfoMenuModel[] g1;
        public MemberInfoMenuModel[] g1Addition;
        public MemberInfoMenuModel[] g2;
        public MemberInfoMenuModel[] g3;
        public MemberInfoMenuModel[] g4;
        public MemberInfoMenuModel[] g5;
    }

    public static class ReadTimeModel {
        @SerializedName("read_time")
        public String mReadTime;
        public int isShowIcon;
    }
}
