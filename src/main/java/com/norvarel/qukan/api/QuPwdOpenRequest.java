/*
 * Calls qupwd/open and binds the reply to QuPwdOpenModel; resolve delegates to parseModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.QuPwdOpenModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：打开口令
 */

public class QuPwdOpenRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/qupwd/open";
    };

    /**
     * The inherited resolve must yield a String, otherwise the cast throws.
     */
    public QuPwdOpenModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, QuPwdOpenModel.class);
    }

}
