/*
 * Requests an OAuth access token from the WeChat API and maps the reply to WXAuthEntity.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.WXAuthEntity;
import com.norvarel.qukan.utils.JsonUtils;

public class WeixinAccessTokenRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "https://api.weixin.qq.com/sns/oauth2/access_token";
    }

    public WXAuthEntity parseResponse(String body){
        // Parses the raw body directly, bypassing BaseRequest's code check, toast and time sync.
        return JsonUtils.parseObject(body, WXAuthEntity.class);
    }
}
