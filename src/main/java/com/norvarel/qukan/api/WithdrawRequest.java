/*
 * Submits a withdrawal to the fixed welfare-task endpoint and maps the unwrapped data to
 * WithdrawModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.WithdrawModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 提现申请
 */
public class WithdrawRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/welfaretask/withdraw";
    }

    public WithdrawModel parseResponse(String body) {
        // super.resolve is used because this class's resolve calls parseResponse, so calling
        // resolve would recurse.
        return JsonUtils.parseObject((String) super.resolve(body), WithdrawModel.class);
    }
}
