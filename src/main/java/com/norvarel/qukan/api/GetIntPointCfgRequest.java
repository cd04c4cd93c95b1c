/*
 * Loads the configuration served by mission/getIntPointCfg and maps it onto UnloginCoincountModel;
 * resolve delegates to parseModel, so its Object result is that model.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.UnloginCoincountModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取未登录金币配置
 */

public class GetIntPointCfgRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/mission/getIntPointCfg";
    }

    ;

    /**
     * The inherited resolve must return a String; JSON binding happens only after that cast.
     */
    public UnloginCoincountModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, UnloginCoincountModel.class);
    }

}
