/*
 * Reads app/getStatusBarData and maps the reply onto NotifyModel; resolve is overridden only to
 * pass the response through parseModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.NotifyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取状态栏数据
 */

public class GetStatusBarDataRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/app/getStatusBarData";
    }

    ;

    /**
     * The base resolve first yields the String body, which JsonUtils then binds to NotifyModel.
     */
    public NotifyModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, NotifyModel.class);
    }

}
