/*
 * Posts an extended report to a fixed endpoint, mapping the reply to EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 拓展上报
 */
public class ExtendReportRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/app/extendReport";
    }

    public EmptyModel parseResponse(String body) {
        // Parses the raw body itself, so error codes are neither toasted nor unwrapped and server
        // time is not synced.
        return JsonUtils.parseObject(body, EmptyModel.class);
    }
}
