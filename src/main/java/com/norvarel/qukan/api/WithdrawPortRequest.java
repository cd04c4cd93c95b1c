/*
 * Submits a withdrawal to a path read from preferences and maps the unwrapped data to
 * WithdrawModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.model.WithdrawModel;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PrefsHelper;

/**
 * 提现申请
 */
public class WithdrawPortRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {

        // The path is read on every call, so a changed preference takes effect on the next call.
        // Example: a stored "/w/apply" gives the host plus "/w/apply", and nothing stored gives
        // the bare host.
        String portCode = (String) PrefsHelper.getValue(QKApp.getInstance(), "key_withdraw_port", "");
        return "http://api.newsapp.example" + portCode;
    }

    public WithdrawModel parseResponse(String body) {
        return JsonUtils.parseObject((String) super.resolve(body), WithdrawModel.class);
    }
}
