/*
 * Requests member/inviteCode but binds the reply to RedEnvelopeModel, the same model
 * ReceiveGiftRequest uses, via parseModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取邀请码
 */

public class InviteCodeRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/member/inviteCode";
    }

    /**
     * resolve returns this method's result unchanged, typed as Object.
     */
    public RedEnvelopeModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, RedEnvelopeModel.class);
    }

}
