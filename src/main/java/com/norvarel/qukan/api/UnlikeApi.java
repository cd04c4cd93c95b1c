/*
 * Maps the reply onto DislikeResponseModel: resolve forwards to parseUnlike, which runs
 * BaseRequest.resolve, casts the outcome to String and hands it to JsonUtils.parseObject.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.DislikeResponseModel;
import com.norvarel.qukan.utils.JsonUtils;

public class UnlikeApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseUnlike(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/unlike";
    }

    public DislikeResponseModel parseUnlike(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, DislikeResponseModel.class);
    }
}
