/*
 * Sends member/interestPointCollect and maps the reply onto EmptyModel, so the typed result
 * carries only what that model defines.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：收集兴趣点
 */

public class InterestPointCollectRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/member/interestPointCollect";
    };

    /**
     * Runs base resolve, the String cast, then JsonUtils.fromJson; a non-String base result
     * throws.
     */
    public EmptyModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, EmptyModel.class);
    }

}
