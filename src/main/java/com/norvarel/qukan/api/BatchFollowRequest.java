/*
 * Submits a batch follow of authors and maps the unwrapped data to EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 批量关注
 */
public class BatchFollowRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/wemedia/author/batchFollow";
    }

    public EmptyModel parseResponse(String body) {
        // Only a success or allowed code yields text to parse; after a toasted error or a -126
        // logout, JsonUtils receives null.
        return JsonUtils.parseObject((String) super.resolve(body), EmptyModel.class);
    }
}
