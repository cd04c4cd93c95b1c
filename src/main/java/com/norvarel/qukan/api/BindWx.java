/*
 * Calls the bindWx endpoint that getName returns; resolve delegates to parseModel, which casts the
 * superclass's resolved entity to a String and maps it onto EmptyModel via JsonUtils.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

public class BindWx extends BaseRequest {

    @Override
    public Object resolve(String entity) {
        return parseModel(entity);
    }

    @Override
    public String getName() {
        return "https://api.service.example/member/bindWx";
    }

    public EmptyModel parseModel(String entity) {
        String json = (String) super.resolve(entity);
        return JsonUtils.fromJson(json, EmptyModel.class);
    }
}
