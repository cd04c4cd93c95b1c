/*
 * Requests rss/getRssList and maps the reply onto a single SubListModel, shared with
 * GetRssDetailRequest, rather than onto a List.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.SubListModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取订阅列表
 */

public class GetRssListRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/rss/getRssList";
    };

    /**
     * Parsing runs on the base class's String output, not on the raw content argument.
     */
    public SubListModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, SubListModel.class);
    }

}
