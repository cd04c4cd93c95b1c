/*
 * Fetches rss/getRssContentList; although the path names a list, the reply is bound to a single
 * NewsListModel object with fromJson, not fromJsonList.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取订阅内容列表
 */

public class GetRssContentListRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/rss/getRssContentList";
    };

    /**
     * resolve returns this model typed as Object.
     */
    public NewsListModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, NewsListModel.class);
    }
}
