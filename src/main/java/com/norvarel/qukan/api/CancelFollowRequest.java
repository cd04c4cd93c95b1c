/*
 * Cancels following an author, mapping the reply's data to EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 取消关注
 */
public class CancelFollowRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/wemedia/author/cancelFollow";
    }


    public EmptyModel parseResponse(String body) {
        // Uses super so BaseRequest does the envelope work; calling resolve here would call
        // parseResponse again without end.
        return JsonUtils.parseObject((String) super.resolve(body), EmptyModel.class);
    }
}
