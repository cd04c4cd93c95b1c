/*
 * Fetches an author's member info as LiberalMediaModel from the unwrapped data object.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.LiberalMediaModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 作者详情
 */
public class AuthorInfoRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/wemedia/author/memberInfo";
    }


    public LiberalMediaModel parseResponse(String body){
        // The base parser yields null on empty input, a failure code or malformed JSON, and that
        // null is what JsonUtils receives here.
        return JsonUtils.parseObject((String) super.resolve(body), LiberalMediaModel.class);
    }
}
