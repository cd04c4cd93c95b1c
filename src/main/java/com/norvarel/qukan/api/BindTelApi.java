/*
 * Handles the endpoint named by getName: resolve runs each reply through BaseRequest.resolve,
 * casts the outcome to String and parses it into an EmptyModel via JsonUtils.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

public class BindTelApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseBindTel(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/memberoauth/bindTel";
    }

    public EmptyModel parseBindTel(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, EmptyModel.class);
    }
}
