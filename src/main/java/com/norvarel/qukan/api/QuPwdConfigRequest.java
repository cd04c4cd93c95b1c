/*
 * Calls qupwd/config and maps the reply onto QuPwdConfigModel through base resolve, String cast
 * and JsonUtils.fromJson.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.QuPwdConfigModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：口令配置
 */

public class QuPwdConfigRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/qupwd/config";
    };

    /**
     * resolve returns exactly this result, typed as Object.
     */
    public QuPwdConfigModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, QuPwdConfigModel.class);
    }

}
