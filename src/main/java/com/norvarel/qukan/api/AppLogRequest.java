/*
 * Targets a fixed log endpoint on a separate host and maps its reply to EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * Post app 日志
 */
public class AppLogRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://log.newsapp.example/a.gif";
    }

    /**
     * Parses the whole raw body, so BaseRequest's envelope handling (code check, toast, time sync)
     * is bypassed.
     */
    public EmptyModel parseResponse(String body){
        return JsonUtils.parseObject(body, EmptyModel.class);
    }
}
