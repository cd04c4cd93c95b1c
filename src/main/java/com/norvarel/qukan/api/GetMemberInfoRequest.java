/*
 * Requests dtu/member/getMemberInfo and returns a MemberInfoModel parsed from the String that the
 * base resolve produces.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.MemberInfoModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取会员信息
 */

public class GetMemberInfoRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/dtu/member/getMemberInfo";
    }

    ;

    /**
     * A non-String result from BaseRequest.resolve makes the cast throw before parsing starts.
     */
    public MemberInfoModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, MemberInfoModel.class);
    }
}
