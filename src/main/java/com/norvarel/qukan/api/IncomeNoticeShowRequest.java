/*
 * Requests act/incomenotice/show and binds the reply to IncomeNoticeModel; resolve delegates to
 * parseModel, so its Object result is that model.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.IncomeNoticeModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：展示收益通知
 */

public class IncomeNoticeShowRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/act/incomenotice/show";
    }

    /**
     * The base resolve must return a String; JSON binding follows the cast.
     */
    public IncomeNoticeModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, IncomeNoticeModel.class);
    }
}
