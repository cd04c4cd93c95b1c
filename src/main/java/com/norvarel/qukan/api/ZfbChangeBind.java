/*
 * Handles the changeBind endpoint the same way: resolve returns parseModel's EmptyModel, which
 * JsonUtils builds from the String the superclass's resolve produces for the raw entity.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

public class ZfbChangeBind extends BaseRequest {

    @Override
    public Object resolve(String entity) {
        return parseModel(entity);
    }

    @Override
    public String getName() {
        return "https://api.service.example/zfbauth/changeBind";
    }

    public EmptyModel parseModel(String entity) {
        String json = (String) super.resolve(entity);
        return JsonUtils.fromJson(json, EmptyModel.class);
    }
}
