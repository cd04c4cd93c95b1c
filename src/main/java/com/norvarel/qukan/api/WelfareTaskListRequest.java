/*
 * Fetches the welfare task list and maps the unwrapped data to WelfareTakeResponseModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.WelfareTakeResponseModel;
import com.norvarel.qukan.utils.JsonUtils;

public class WelfareTaskListRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/welfaretask/list";
    }

    public WelfareTakeResponseModel parseResponse(String body) {
        // Success and allowed codes give the data text; every other outcome of super.resolve gives
        // null.
        return JsonUtils.parseObject((String) super.resolve(body), WelfareTakeResponseModel.class);
    }

}
