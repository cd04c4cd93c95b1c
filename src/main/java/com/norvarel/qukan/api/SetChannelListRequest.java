/*
 * Saves the channel list setting and maps the unwrapped reply data to EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 设置频道
 */
public class SetChannelListRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/content/setChannelList";
    }

    public EmptyModel parseResponse(String body) {
        // Allowed non-zero codes such as -122 pass through the base parser as success, so their
        // data is parsed too.
        return JsonUtils.parseObject((String) super.resolve(body), EmptyModel.class);
    }
}
