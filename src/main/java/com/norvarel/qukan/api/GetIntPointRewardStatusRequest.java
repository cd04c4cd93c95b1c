/*
 * Queries mission/getIntPointRewardStatus and binds the reply to TreasureboxStatusModel; the URL
 * is a fixed string and is not built from AppConstants like the asset share URLs.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.TreasureboxStatusModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取宝箱领取状态
 */

public class GetIntPointRewardStatusRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/mission/getIntPointRewardStatus";
    };

    /**
     * resolve returns exactly this method's result, typed as Object.
     */
    public TreasureboxStatusModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, TreasureboxStatusModel.class);
    }
}
