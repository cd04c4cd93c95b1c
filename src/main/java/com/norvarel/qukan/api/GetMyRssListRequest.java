/*
 * Fetches rss/getMyRssList; parseModel uses fromJsonList, so resolve returns a List of
 * MyRssItemModel rather than a single object.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.MyRssItemModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

/**
 * 功能：获取我的订阅列表
 */

public class GetMyRssListRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/rss/getMyRssList";
    };

    /**
     * The String from the base resolve is bound as a list of MyRssItemModel items, not as one
     * object.
     */
    public List<MyRssItemModel> parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJsonList(data, MyRssItemModel.class);
    }
}
