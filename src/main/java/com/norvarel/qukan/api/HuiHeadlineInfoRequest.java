/*
 * Calls huiheadline/info at a fixed URL and maps the reply onto ShowCardPersonModel through the
 * shared path of base resolve, String cast and JsonUtils.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.ShowCardPersonModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：智能卡片
 */

public class HuiHeadlineInfoRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/huiheadline/info";
    };

    /**
     * resolve returns exactly this method's result, so both entry points yield the same model.
     */
    public ShowCardPersonModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, ShowCardPersonModel.class);
    }
}
