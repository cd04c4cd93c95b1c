/*
 * Sends an app-start request to a fixed endpoint and maps the unwrapped data to StartModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.StartModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * dtu start
 */
public class StartAppRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/dtu/app/start";
    }

    public StartModel parseResponse(String body) {
        // A missing data field becomes "" in the base parser, not null, before it is mapped.
        return JsonUtils.parseObject((String) super.resolve(body), StartModel.class);
    }
}
