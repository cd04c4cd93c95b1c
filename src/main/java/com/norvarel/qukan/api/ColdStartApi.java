/*
 * Maps the reply of the endpoint from getName onto ColdStartModel; resolve forwards to
 * parseColdStart, which applies BaseRequest.resolve before JsonUtils.parseObject, so both steps
 * run on every reply.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.ColdStartModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 冷启动事件Api
 */
public class ColdStartApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseColdStart(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/dtu/app/coldStart";
    }

    public ColdStartModel parseColdStart(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, ColdStartModel.class);
    }
}
