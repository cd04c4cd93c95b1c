/*
 * Sends a report to comment/audit; the reply is mapped onto EmptyModel rather than onto a model
 * that holds data.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：举报评论
 */

public class CommentAuditRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/comment/audit";
    }

    /**
     * Follows the same parse path as the other requests: base resolve, String cast, then
     * JsonUtils.fromJson.
     */
    public EmptyModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, EmptyModel.class);
    }

}
