/*
 * Calls mission/receiveTreasureBox and maps the reply onto ReceiveTreasureboxModel via base
 * resolve, String cast and JsonUtils.fromJson.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.ReceiveTreasureboxModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：领取宝箱
 */

public class ReceiveTreasureBoxRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/mission/receiveTreasureBox";
    }

    ;

    /**
     * Callers who need the concrete model can call this directly instead of casting resolve's
     * result.
     */
    public ReceiveTreasureboxModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, ReceiveTreasureboxModel.class);
    }
}
