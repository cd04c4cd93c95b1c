package com.norvarel.qukan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;

/**
 * 当前账号的登录方式与绑定状态
 */
public class LoginChecker {

    /**
     * A real number has at least 11 digits and does not start with "9".
     */
    public static boolean isTelBound(Context context) {
        String phone = AccountManager.getInstance().getUser(context).getTelephone();
        return !(TextUtils.isEmpty(phone) || phone.length() < 11 || phone.startsWith("9"));
    }

    /**
     * 设备tk账号：已登录，但既没绑定手机号也没绑定微信，退出后无法再登录回来，需升级（绑定手机号）
     */
    public static boolean isTkAccount(Context context) {
        UserModel user = AccountManager.getInstance().getUser(context);
        return !TextUtils.isEmpty(user.getToken()) && !isTelBound(context) && user.getIsBindWX() != 1;
    }

    /**
     * The device has a tk, with which a device account can log in.
     */
    public static boolean canAutoLogin(Context context) {
        return !TextUtils.isEmpty(InnoMain.loadInfo(context));
    }

    /**
     * No part of this version logs in with the tk by itself, so a login always goes through the
     * login page.
     */
    public static boolean isAutoLoginDisabled() {
        return true;
    }
}
