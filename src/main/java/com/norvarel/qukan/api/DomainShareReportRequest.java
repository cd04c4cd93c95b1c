/*
 * Reports a share to domain/shareReport; the response goes through the base resolve and is mapped
 * onto EmptyModel, so resolve's Object result is that model.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：分享上报
 */

public class DomainShareReportRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/domain/shareReport";
    }

    ;

    /**
     * Throws ClassCastException if the inherited resolve returns anything other than a String.
     */
    public EmptyModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, EmptyModel.class);
    }

}
