/*
 * Targets act/presignin/reportDisplay; resolve adds no mapping and returns whatever the base
 * implementation produces.
 */
package com.norvarel.qukan.api;

/**
 * 功能：预签到展示上报
 */

public class PresigninReportDisplayRequest extends BaseRequest {

    @Override
    public String getName() {
        return "https://api.news.example/act/presignin/reportDisplay";
    }

    ;

    @Override
    public Object resolve(String content) {
        return super.resolve(content);
    }

}
