/*
 * Searches article titles and maps the unwrapped data object to SearchResultListModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.SearchResultListModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 搜索文章
 */
public class SearchTitleRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/content/searchTitle";
    }

    public SearchResultListModel parseResponse(String body){
        // Example: a reply with code 0 and an object data field gives that object's text here; a
        // toasted error code gives null instead.
        return JsonUtils.parseObject((String) super.resolve(body), SearchResultListModel.class);
    }

}
