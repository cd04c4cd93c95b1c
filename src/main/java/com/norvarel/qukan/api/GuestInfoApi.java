/*
 * Decodes the reply into a MemberInfoModel: resolve forwards to parseGuestInfo, which applies
 * BaseRequest.resolve to the raw text, casts the outcome to String, then calls
 * JsonUtils.parseObject.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.MemberInfoModel;
import com.norvarel.qukan.utils.JsonUtils;

public class GuestInfoApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseGuestInfo(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/dtu/member/getGuestInfo";
    }

    public MemberInfoModel parseGuestInfo(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, MemberInfoModel.class);
    }
}
