/*
 * Fetches rss/getRssTypeList and binds it with fromJsonList, so resolve's Object result is a List
 * of SubTypeItemModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.SubTypeItemModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

/**
 * 功能：获取订阅类型列表
 */

public class GetRssTypeListRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/rss/getRssTypeList";
    };

    /**
     * JsonUtils receives the String produced by BaseRequest.resolve; a non-String result throws on
     * the cast.
     */
    public List<SubTypeItemModel> parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJsonList(data, SubTypeItemModel.class);
    }
}
