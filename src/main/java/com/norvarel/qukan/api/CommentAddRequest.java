/*
 * Sends a new comment to the fixed comment/add URL and turns the reply into a
 * CommentReplyItemModel through parseModel, which resolve delegates to.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.CommentReplyItemModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：添加评论
 */

public class CommentAddRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/comment/add";
    };

    /**
     * The inherited result must be cast to String before JSON mapping; a non-String result throws
     * here.
     */
    public CommentReplyItemModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, CommentReplyItemModel.class);
    }

}
