/*
 * Deserializes the zfbauth bind reply into EmptyModel; parseModel calls super.resolve rather than
 * resolve, because the override here calls parseModel and would loop forever.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

public class ZfbBind extends BaseRequest {

    @Override
    public Object resolve(String entity) {
        return parseModel(entity);
    }

    @Override
    public String getName() {
        return "https://api.service.example/zfbauth/bind";
    }

    public EmptyModel parseModel(String entity) {
        String json = (String) super.resolve(entity);
        return JsonUtils.fromJson(json, EmptyModel.class);
    }
}
