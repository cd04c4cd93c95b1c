/*
 * Requests content/getContFields and returns the parsed NewsInformationModel; resolve is
 * overridden only to route the response through parseModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.NewsInformationModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取新闻信息
 */

public class GetContFieldsRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/content/getContFields";
    };

    /**
     * Callers who want the typed result can call this directly instead of casting resolve's
     * Object.
     */
    public NewsInformationModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, NewsInformationModel.class);
    }

}
