/*
 * Reports to app/inviteShareReport; the reply passes through the base resolve and is mapped onto
 * EmptyModel, which resolve then returns.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：邀请分享上报
 */

public class InviteShareReportRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/app/inviteShareReport";
    }

    /**
     * The String cast requires the inherited resolve to produce a String.
     */
    public EmptyModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, EmptyModel.class);
    }

}
