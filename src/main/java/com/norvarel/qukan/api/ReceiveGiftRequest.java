/*
 * Calls mission/receiveGift and binds the reply to RedEnvelopeModel, the same model
 * InviteCodeRequest produces.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：领取礼包
 */

public class ReceiveGiftRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/mission/receiveGift";
    };

    /**
     * resolve returns this method's result, typed as Object.
     */
    public RedEnvelopeModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, RedEnvelopeModel.class);
    }
}
