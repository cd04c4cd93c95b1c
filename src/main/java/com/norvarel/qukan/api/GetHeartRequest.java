/*
 * Calls heart/getHeart at a fixed URL and maps the reply onto HeartModel through the shared
 * resolve-then-parse path.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.HeartModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取心跳信息
 */

public class GetHeartRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/heart/getHeart";
    };

    /**
     * The base resolve supplies the String body, and JsonUtils then binds it to HeartModel.
     */
    public HeartModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, HeartModel.class);
    }
}
