/*
 * Fetches app/msgBox and binds it with fromJsonList, so resolve yields a List of NewsItemModel
 * rather than one object.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

/**
 * 功能：消息盒子
 */

public class MsgBoxRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/app/msgBox";
    };

    /**
     * The base resolve's String is parsed as a list of NewsItemModel entries.
     */
    public List<NewsItemModel> parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJsonList(data, NewsItemModel.class);
    }

}
