/*
 * Returns the same DislikeResponseModel type as UnlikeApi, for the endpoint from getName;
 * parseUnlikeV2 applies BaseRequest.resolve first, then JsonUtils.parseObject on the String
 * result.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.DislikeResponseModel;
import com.norvarel.qukan.utils.JsonUtils;

public class UnlikeV2Api extends BaseRequest{
    @Override
    public Object resolve(String result) {
        return parseUnlikeV2(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/unlikeV2";
    }

    public DislikeResponseModel parseUnlikeV2(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, DislikeResponseModel.class);
    }
}
