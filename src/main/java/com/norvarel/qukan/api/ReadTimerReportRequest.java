/*
 * Posts to readtimer/report and binds the reply to ReadTimerReportModel; resolve returns that
 * model as Object.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.ReadTimerReportModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：阅读时间上报
 */

public class ReadTimerReportRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/readtimer/report";
    }

    /**
     * Base resolve runs first, then the String cast, then JSON binding; a non-String base result
     * throws.
     */
    public ReadTimerReportModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, ReadTimerReportModel.class);
    }

}
