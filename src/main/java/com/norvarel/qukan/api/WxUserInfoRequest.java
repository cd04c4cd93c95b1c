/*
 * Calls the sns/userinfo endpoint on api.weixin.qq.com and binds the reply to WXMemberInfoModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.WXMemberInfoModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取微信的用户信息
 */

public class WxUserInfoRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.weixin.qq.com/sns/userinfo";
    }

    ;

    /**
     * Unlike the other requests, parses the raw content directly without first passing it through
     * BaseRequest.resolve.
     */
    public WXMemberInfoModel parseModel(String content)
    {
        return JsonUtils.fromJson(content, WXMemberInfoModel.class);
    }


}
