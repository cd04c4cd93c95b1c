/*
 * Requests rss/getRssDetail and binds the reply to SubListModel, the same model GetRssListRequest
 * uses, through base resolve and then JsonUtils.fromJson.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.SubListModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取订阅详细信息
 */

public class GetRssDetailRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/rss/getRssDetail";
    };

    /**
     * The cast requires the inherited resolve to return a String.
     */
    public SubListModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, SubListModel.class);
    }

}
