/*
 * Fetches red-bag configuration and maps the unwrapped data to WelfareRedBagConfigModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.WelfareRedBagConfigModel;
import com.norvarel.qukan.utils.JsonUtils;

public class RedBagConfigRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/welfare/redbagconfig";
    }

    public WelfareRedBagConfigModel parseResponse(String body) {
        // super.resolve syncs server time on every parsable reply, even a failing one, before this
        // mapping runs.
        return JsonUtils.parseObject((String) super.resolve(body), WelfareRedBagConfigModel.class);
    }

}
