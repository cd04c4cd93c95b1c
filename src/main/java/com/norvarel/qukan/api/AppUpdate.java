/*
 * Turns the update endpoint's reply into an UpdateModel: resolve delegates to parseModel, which
 * casts the superclass's resolve result to a String and deserializes it with JsonUtils.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.UpdateModel;
import com.norvarel.qukan.utils.JsonUtils;

public class AppUpdate extends BaseRequest {

    @Override
    public Object resolve(String entity) {
        return parseModel(entity);
    }

    public UpdateModel parseModel(String entity) {
        String json = (String) super.resolve(entity);
        return JsonUtils.fromJson(json, UpdateModel.class);
    }

    @Override
    public String getName() {
        return "https://api.service.example/dtu/app/update";
    }
}
