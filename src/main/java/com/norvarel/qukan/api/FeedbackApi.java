/*
 * Maps the reply of the endpoint from getName onto EmptyModel: resolve calls parseFeedback, which
 * runs BaseRequest.resolve, casts to String and parses with JsonUtils.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

public class FeedbackApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseFeedback(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/app/feedback";
    }

    public EmptyModel parseFeedback(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, EmptyModel.class);
    }
}
