/*
 * Changes the password using an SMS code and maps the unwrapped data to EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 验证码验证修改密码
 */
public class ModifyPasswordBySmsRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/member/modifyPwdBySMS";
    }

    public EmptyModel parseResponse(String body) {
        // A -126 reply logs the user out and opens the login screen inside super.resolve, and then
        // null is parsed here.
        return JsonUtils.parseObject((String) super.resolve(body), EmptyModel.class);
    }
}
