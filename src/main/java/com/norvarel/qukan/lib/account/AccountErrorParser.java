package com.norvarel.qukan.lib.account;

import org.json.JSONObject;

/**
 * 从AccountException的message（服务端返回的code、message）解析出错误
 */
public class AccountErrorParser {

    /**
     * Returns null when the text is not such a JSON object.
     */
    public static AccountError parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            return new AccountError(json.getInt("code"), json.optString("message"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
