/*
 * Turns the reply of the endpoint named by getName into a LivePopConfigModel via parseImInfo,
 * which runs BaseRequest.resolve before handing the String result to JsonUtils.parseObject.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.LivePopConfigModel;
import com.norvarel.qukan.utils.JsonUtils;

public class ImInfoApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseImInfo(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/activity/imInfo";
    }

    public LivePopConfigModel parseImInfo(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, LivePopConfigModel.class);
    }
}
