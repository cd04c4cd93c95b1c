package com.norvarel.qukan.lib.account.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 登录用户（会员）信息，JSON字段名见SerializedName；标记类字段1为是
 */
public class UserModel {

    @SerializedName("member_id")
    private String memberId = "";
    @SerializedName("token")
    private String token;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("sex")
    private int sex;
    @SerializedName("birth")
    private String birth;
    @SerializedName("career")
    private String career;
    @SerializedName("education")
    private String education;
    @SerializedName("profile")
    private String profile;
    @SerializedName("is_bind_tel")
    private int isBindTel;
    @SerializedName("is_bind_wx")
    private int isBindWX;
    @SerializedName("wx_nickname")
    private String wxNickname;
    @SerializedName("is_bind_zfb")
    private int isBindZfb;
    @SerializedName("zfb_nickname")
    private String zfbNickname;
    @SerializedName("is_bind_invite_code")
    private int isBindInviteCode;
    @SerializedName("is_first")
    private int isFirst;
    @SerializedName("register_gift_id")
    private String registerGiftId;
    @SerializedName("is_admin")
    private int isAdmin;
    @SerializedName("mtag_id")
    private String tag;
    @SerializedName("login_user_name")
    private String loginUserName;

    public String getMemberId() {
        return memberId;
    }

    /**
     * "0" when there is no member id.
     */
    public String getMemberIdOrZero() {
        return TextUtils.isEmpty(memberId) ? "0" : memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getIsbindTel() {
        return isBindTel;
    }

    public void setIsBindTel(int isBindTel) {
        this.isBindTel = isBindTel;
    }

    public int getIsBindWX() {
        return isBindWX;
    }

    public void setIsBindWX(int isBindWX) {
        this.isBindWX = isBindWX;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public int getIsBindZfb() {
        return isBindZfb;
    }

    public String getZfbNickname() {
        return zfbNickname;
    }

    public boolean isBindInviteCode() {
        return isBindInviteCode == 1;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public String getRegisterGiftId() {
        return registerGiftId;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public boolean isAdmin() {
        return isAdmin == 1;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMemberName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }
}
