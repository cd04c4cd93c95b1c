/*
 * Parses the reply of the endpoint from getName into a single CommentItemModel rather than a list:
 * resolve calls parseCommentReply, which runs BaseRequest.resolve first and JsonUtils.parseObject
 * second.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.utils.JsonUtils;

public class CommentReplyApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseCommentReply(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/comment/getReply";
    }

    public CommentItemModel parseCommentReply(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, CommentItemModel.class);
    }
}
