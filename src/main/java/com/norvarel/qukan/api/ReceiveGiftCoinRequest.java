/*
 * Calls mission/receiveGiftCoin and maps the reply onto ChestsModel through parseModel, which
 * resolve delegates to.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.ChestsModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：领取礼包金币
 */

public class ReceiveGiftCoinRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/mission/receiveGiftCoin";
    };

    /**
     * Parses the base class's String output rather than the raw content.
     */
    public ChestsModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, ChestsModel.class);
    }
}
