/*
 * Requests member/share and binds the reply to InviteShareModel through parseModel, which resolve
 * delegates to.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.InviteShareModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：邀请
 */

public class MemberShareRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/member/share";
    }

    /**
     * The inherited resolve must return a String for this cast to succeed.
     */
    public InviteShareModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, InviteShareModel.class);
    }

}
