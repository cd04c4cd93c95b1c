/*
 * Fetches the article list and converts the unwrapped data field into LiberalMediaListModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.LiberalMediaListModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 文章列表
 */
public class ArticleListRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/wemedia/content/articleList";
    }

    public LiberalMediaListModel parseResponse(String body) {
        // super is required because this class's resolve calls back into parseResponse; a null
        // base result, for example after an error code, goes straight to JsonUtils.
        return JsonUtils.parseObject((String) super.resolve(body), LiberalMediaListModel.class);
    }
}
