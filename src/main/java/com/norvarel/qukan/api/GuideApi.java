/*
 * Maps the reply of the endpoint from getName onto GuidModel, running BaseRequest.resolve and a
 * String cast in parseGuide before JsonUtils.parseObject.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.GuidModel;
import com.norvarel.qukan.utils.JsonUtils;

public class GuideApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseGuide(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/app/getGuide";
    }

    public GuidModel parseGuide(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, GuidModel.class);
    }
}
