/*
 * Registers a member and maps the unwrapped data object to UserModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 注册
 */
public class RegisterRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/member/register";
    }

    public UserModel parseResponse(String body){
        // Null comes back when the body is empty, malformed, a toasted error or -126, so callers
        // must not assume a user on return.
        UserModel uesrModel = JsonUtils.parseObject((String) super.resolve(body), UserModel.class);;
        return uesrModel;
    }
}
