/*
 * Turns the reply into an EventConfigModel: resolve forwards to parseEventConfig, which first
 * applies BaseRequest.resolve to the raw text, then casts its result to String for
 * JsonUtils.parseObject.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EventConfigModel;
import com.norvarel.qukan.utils.JsonUtils;

public class EventConfigApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseEventConfig(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/app/eventConfig";
    }

    public EventConfigModel parseEventConfig(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, EventConfigModel.class);
    }

}
