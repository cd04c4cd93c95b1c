/*
 * Targets the auth-params endpoint; resolve just defers to BaseRequest, returning the unwrapped
 * data string or null.
 */
package com.norvarel.qukan.api;

public class AlipayAuthParamsRequest extends BaseRequest {
    @Override
    public String getName() {
        return "http://api.newsapp.example/zfbauth/params";
    }

    @Override
    public Object resolve(String result) {
        return super.resolve(result);
    }
}
