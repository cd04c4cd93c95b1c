/*
 * Decodes the ad-configuration reply into a FeedsADConfigModel: resolve defers to parseAdConfig,
 * which first lets BaseRequest.resolve process the raw text, casts that to String, then parses it
 * with JsonUtils.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.FeedsADConfigModel;
import com.norvarel.qukan.utils.JsonUtils;

public class AdConfigApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseAdConfig(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/app/getAdConfig";
    }

    public FeedsADConfigModel parseAdConfig(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, FeedsADConfigModel.class);
    }

}
