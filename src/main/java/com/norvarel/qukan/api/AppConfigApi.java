/*
 * Pairs the endpoint from getName with a BindWechatConfigModel result; resolve calls
 * parseAppConfig, which passes the raw reply through BaseRequest.resolve before JsonUtils maps the
 * String outcome onto that model.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.BindWechatConfigModel;
import com.norvarel.qukan.utils.JsonUtils;

public class AppConfigApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseAppConfig(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/app/getConfig";
    }

    public BindWechatConfigModel parseAppConfig(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, BindWechatConfigModel.class);
    }
}
