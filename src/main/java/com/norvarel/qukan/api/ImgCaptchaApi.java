/*
 * Decodes the reply of the endpoint named by getName into a CaptchaModel: resolve delegates to
 * parseImgCaptcha, which applies BaseRequest.resolve, casts to String and parses with
 * JsonUtils.parseObject.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.CaptchaModel;
import com.norvarel.qukan.utils.JsonUtils;

public class ImgCaptchaApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseImgCaptcha(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/captcha/getImgCaptcha2";
    }

    public CaptchaModel parseImgCaptcha(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, CaptchaModel.class);
    }
}
