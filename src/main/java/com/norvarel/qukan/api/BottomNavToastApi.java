/*
 * Turns the reply of the endpoint returned by getName into a BottomNavToastModel: resolve
 * delegates to parseBottomNavToast, which applies BaseRequest.resolve first, casts its result to
 * String, then hands it to JsonUtils.parseObject.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.BottomNavToastModel;
import com.norvarel.qukan.utils.JsonUtils;

public class BottomNavToastApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseBottomNavToast(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/taskcenter/getBottomNavToast";
    }

    public BottomNavToastModel parseBottomNavToast(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, BottomNavToastModel.class);
    }
}
