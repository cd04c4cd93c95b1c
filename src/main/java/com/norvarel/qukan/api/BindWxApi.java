/*
 * Handles the endpoint named by getName; parseBindWx, reached through resolve, first applies
 * BaseRequest.resolve to the raw text, then maps the String result onto EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

public class BindWxApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseBindWx(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/memberoauth/bindWx";
    }

    public EmptyModel parseBindWx(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, EmptyModel.class);
    }
}
