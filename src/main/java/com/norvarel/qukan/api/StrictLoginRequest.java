/*
 * Performs a strict login and maps the unwrapped data object to UserModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 强制登录
 */
public class StrictLoginRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/member/strictLogin";
    }

    public UserModel parseResponse(String body){
        // On -126 the base parser logs out and opens the login screen, and null is then mapped
        // here.
        return JsonUtils.parseObject((String) super.resolve(body), UserModel.class);
    }
}
