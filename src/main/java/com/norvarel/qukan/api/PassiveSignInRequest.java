/*
 * Calls act/presignin/passiveSignIn and binds the reply to PassiveSignInModel; resolve delegates
 * to parseModel and returns that model as Object.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.PassiveSignInModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：被动签到
 */

public class PassiveSignInRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/act/presignin/passiveSignIn";
    }

    ;

    /**
     * JSON binding runs on the String from the base resolve, after the cast.
     */
    public PassiveSignInModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, PassiveSignInModel.class);
    }

}
