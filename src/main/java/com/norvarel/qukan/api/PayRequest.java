/*
 * Calls payparams/pay and maps the reply onto PayModel through the shared resolve-then-parse path.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.PayModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：下单
 */

public class PayRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/payparams/pay";
    };

    /**
     * A non-String base resolve result throws here before any binding.
     */
    public PayModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, PayModel.class);
    }
}
