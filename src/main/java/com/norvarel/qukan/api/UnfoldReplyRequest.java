/*
 * Loads the unfolded replies of a comment as CommentItemModel from the unwrapped data.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 获取展开所有评论
 */
public class UnfoldReplyRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/comment/unfoldReply";
    }

    public CommentItemModel parseResponse(String body){
        // The base parser returns data as text, whether it is an object, an array or a primitive,
        // and this maps it to one model.
        return JsonUtils.parseObject((String) super.resolve(body), CommentItemModel.class);
    }
}
