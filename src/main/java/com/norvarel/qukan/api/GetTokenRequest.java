/*
 * Calls the fixed member/mcrypt URL and binds the reply to GetTokenModel; resolve returns that
 * model typed as Object.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.GetTokenModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取token
 */

public class GetTokenRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/member/mcrypt";
    };

    /**
     * The payload passed to JsonUtils is the base resolve result cast to String, not the raw
     * content.
     */
    public GetTokenModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, GetTokenModel.class);
    }
}
