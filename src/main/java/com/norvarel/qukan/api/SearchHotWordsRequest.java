/*
 * Loads search hot words, expecting the data field to be a JSON array of SearchHotModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.SearchHotModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

/**
 * 搜索热词列表
 */
public class SearchHotWordsRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseList(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/content/searchHotWordList";
    }

    public List<SearchHotModel> parseList(String body) {
        // An array data field comes back from BaseRequest.resolve as array text, which parseList
        // expects; super prevents recursion.
        return JsonUtils.parseList((String) super.resolve(body), SearchHotModel.class);
    }
}
