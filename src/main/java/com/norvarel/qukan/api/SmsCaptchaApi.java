/*
 * Names its endpoint via getName and returns BaseRequest.resolve's result unchanged, without JSON
 * parsing.
 */
package com.norvarel.qukan.api;

public class SmsCaptchaApi extends BaseRequest {

    @Override
    public String getName() {
        return "http://api.feedapp.example/captcha/getSmsCaptcha";
    }

    @Override
    public Object resolve(String result) {
        return super.resolve(result);
    }
}
