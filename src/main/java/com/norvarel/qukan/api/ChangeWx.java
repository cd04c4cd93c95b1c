/*
 * Maps the changeWx endpoint's reply onto BaseResponseModel, not EmptyModel; resolve forwards to
 * parseModel, which deserializes the String produced by the superclass's resolve for the raw
 * entity.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.utils.JsonUtils;

public class ChangeWx extends BaseRequest {

    @Override
    public Object resolve(String entity) {
        return parseModel(entity);
    }

    @Override
    public String getName() {
        return "https://api.service.example/member/changeWx";
    }

    public BaseResponseModel parseModel(String entity) {
        String json = (String) super.resolve(entity);
        return JsonUtils.fromJson(json, BaseResponseModel.class);
    }
}
