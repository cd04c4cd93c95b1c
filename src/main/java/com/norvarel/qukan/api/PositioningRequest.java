/*
 * Requests positioning data and maps the unwrapped data to ColdStartModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.ColdStartModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 获取冷启动模型
 */
public class PositioningRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/app/positioning";
    }

    public ColdStartModel parseResponse(String body){
        // Only a data field from a success or allowed code gives text here; every other outcome of
        // the base parser becomes null.
        return JsonUtils.parseObject((String) super.resolve(body), ColdStartModel.class);
    }
}
