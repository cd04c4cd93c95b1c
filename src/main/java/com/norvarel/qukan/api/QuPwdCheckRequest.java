/*
 * Calls qupwd/check and binds the reply to QuPwdCheckModel; it shares the qupwd path with the
 * config and open requests.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.QuPwdCheckModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：口令校验
 */

public class QuPwdCheckRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/qupwd/check";
    };

    /**
     * Parses the base resolve's String output, not the raw argument.
     */
    public QuPwdCheckModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, QuPwdCheckModel.class);
    }

}
