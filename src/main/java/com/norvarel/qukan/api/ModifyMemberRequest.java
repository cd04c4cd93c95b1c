/*
 * Sends member/modify and maps the reply onto EmptyModel via base resolve, String cast and
 * JsonUtils.fromJson.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：会员更新
 */

public class ModifyMemberRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/member/modify";
    };

    /**
     * Callers can use this directly for the typed EmptyModel instead of casting resolve's Object.
     */
    public EmptyModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, EmptyModel.class);
    }

}
