/*
 * Returns a List of CommentItemModel for the endpoint named by getName: parseCommentList, reached
 * through resolve, first lets BaseRequest.resolve handle the raw text, then JsonUtils.parseList
 * maps the cast String.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

public class CommentListApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseCommentList(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/comment/";
    }

    public List<CommentItemModel> parseCommentList(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseList(result, CommentItemModel.class);
    }
}
