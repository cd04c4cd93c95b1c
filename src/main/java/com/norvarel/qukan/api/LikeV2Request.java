/*
 * Sends content/likeV2 and binds the reply to LikeClickResponseModel; this URL is separate from
 * CommentLikeRequest's comment/like.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.LikeClickResponseModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：点赞
 */

public class LikeV2Request extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/content/likeV2";
    }

    /**
     * Parses the String from BaseRequest.resolve, not the raw content.
     */
    public LikeClickResponseModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, LikeClickResponseModel.class);
    }
}
