/*
 * Requests api/share/article on a separate url-server2 host rather than the api host most requests
 * use, and binds the reply to GetNewsShareUrlModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.GetNewsShareUrlModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取分享的新闻链接地址
 */

public class ShareArticleRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://url-server2.news.example/api/share/article";
    };

    /**
     * JsonUtils binds the String from the base resolve.
     */
    public GetNewsShareUrlModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, GetNewsShareUrlModel.class);
    }

}
