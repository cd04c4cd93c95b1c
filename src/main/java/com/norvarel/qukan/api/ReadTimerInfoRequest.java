/*
 * Fetches readtimer/info and maps it onto ReadTimerConfigModel; ReadTimerReportRequest posts to
 * the sibling readtimer/report path.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.ReadTimerConfigModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取阅读计时配置
 */

public class ReadTimerInfoRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/readtimer/info";
    }

    ;

    /**
     * JsonUtils binds the String produced by BaseRequest.resolve.
     */
    public ReadTimerConfigModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, ReadTimerConfigModel.class);
    }

}
