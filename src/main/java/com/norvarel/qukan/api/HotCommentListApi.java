/*
 * Builds a List of CommentItemModel, the element type CommentListApi also uses; resolve calls
 * parseHotComments, where BaseRequest.resolve runs first and JsonUtils.parseList then reads the
 * String result.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.CommentItemModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

public class HotCommentListApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseHotComments(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/comment/hotList";
    }

    public List<CommentItemModel> parseHotComments(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseList(result, CommentItemModel.class);
    }
}
