/*
 * Handles the member rebind call: getName gives the endpoint, and resolve goes through parseModel,
 * which must call super.resolve, because calling resolve here would recurse, then deserializes
 * into EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 老用户重新绑定手机号Api
 */

public class BindTelByMember extends BaseRequest {

    @Override
    public Object resolve(String entity) {
        return parseModel(entity);
    }

    @Override
    public String getName() {
        return "https://api.service.example/memberoauth/bindTelByMember";
    }

    public EmptyModel parseModel(String entity) {
        String json = (String) super.resolve(entity);
        return JsonUtils.fromJson(json, EmptyModel.class);
    }
}
