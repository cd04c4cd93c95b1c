/*
 * Deserializes the checkTelphoneRegister endpoint's reply into CheckRegisterResponseModel: resolve
 * delegates to parseModel, which casts the output of super.resolve to a String before JsonUtils
 * parses it.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.CheckRegisterResponseModel;
import com.norvarel.qukan.utils.JsonUtils;

public class CheckTelphoneRegister extends BaseRequest {

    @Override
    public Object resolve(String entity) {
        return parseModel(entity);
    }

    @Override
    public String getName() {
        return "https://api.service.example/member/checkTelphoneRegister";
    }

    public CheckRegisterResponseModel parseModel(String entity) {
        String json = (String) super.resolve(entity);
        return JsonUtils.fromJson(json, CheckRegisterResponseModel.class);
    }
}
