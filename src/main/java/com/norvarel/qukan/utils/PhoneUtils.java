package com.norvarel.qukan.utils;

import android.text.TextUtils;

/**
 * 手机号工具类
 */
public class PhoneUtils {

    /**
     * An 11-digit mainland mobile number: "1" followed by 3-9 and nine more digits.
     */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.trim().matches("1[3-9]\\d{9}");
    }
}
