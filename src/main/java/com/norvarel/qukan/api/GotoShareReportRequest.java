/*
 * Sends a go-to-share report and maps the unwrapped data to EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 点击分享上报
 */
public class GotoShareReportRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/member/gotoShareReport";
    }

    public EmptyModel parseResponse(String body) {
        // Envelope handling runs first, so failure codes toast and -126 logs out before this parse
        // sees null.
        return JsonUtils.parseObject((String) super.resolve(body), EmptyModel.class);
    }
}
