/*
 * Turns the switchAccount endpoint's reply into a UserModel from the account library; resolve
 * forwards to parseModel, which parses the String returned by the superclass's resolve.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.utils.JsonUtils;

public class SwitchAccount extends BaseRequest {

    @Override
    public Object resolve(String entity) {
        return parseModel(entity);
    }

    @Override
    public String getName() {
        return "https://api.service.example/memberoauth/switchAccount";
    }

    public UserModel parseModel(String entity) {
        String json = (String) super.resolve(entity);
        return JsonUtils.fromJson(json, UserModel.class);
    }
}
