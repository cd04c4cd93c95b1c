/*
 * Calls member/loginV2 and maps the reply onto UserModel from the account package, through the
 * shared resolve-then-parse path.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：登录
 */

public class LoginV2Request extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/member/loginV2";
    };

    /**
     * A non-String result from the base resolve throws on the cast.
     */
    public UserModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, UserModel.class);
    }
}
