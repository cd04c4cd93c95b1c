/*
 * Sends to a fixed app-install endpoint and maps its reply to EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 应用安装情况上报
 */
public class AppInstallRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/member/appInstall";
    }

    /**
     * Reads the raw body directly, skipping BaseRequest.resolve, so no code check, toast or
     * server-time sync happens.
     */
    public EmptyModel parseResponse(String body) {
        return JsonUtils.parseObject(body, EmptyModel.class);
    }
}
