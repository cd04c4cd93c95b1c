/*
 * Sends a like to the fixed comment/like URL; resolve hands the response to parseModel, whose
 * result type is EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：评论点赞
 */

public class CommentLikeRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/comment/like";
    };

    /**
     * JsonUtils receives the String that the base class produced, not the raw content passed in.
     */
    public EmptyModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, EmptyModel.class);
    }

}
