/*
 * Produces a List of NewsItemModel: resolve passes the raw reply to parseContent, where
 * BaseRequest.resolve runs first and its result, cast to String, goes to JsonUtils.parseList.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

public class ContentApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseContent(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/getContent";
    }

    public List<NewsItemModel> parseContent(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseList(result, NewsItemModel.class);
    }
}
