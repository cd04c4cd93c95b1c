/*
 * Calls member/logout and maps the reply onto EmptyModel; resolve returns that model as Object.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：退出登录
 */

public class LogoutRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/member/logout";
    }

    /**
     * JsonUtils binds the String produced by the base resolve.
     */
    public EmptyModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, EmptyModel.class);
    }

}
