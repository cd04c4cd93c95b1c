/*
 * Sends mission/intPointReward at a fixed URL and maps the reply onto TreasureboxCoincountModel;
 * resolve routes through parseModel and returns that model as Object.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.TreasureboxCoincountModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：领取宝箱积分
 */

public class IntPointRewardRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/mission/intPointReward";
    };

    /**
     * JsonUtils parses the base class's String output, not the raw argument.
     */
    public TreasureboxCoincountModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, TreasureboxCoincountModel.class);
    }
}
