/*
 * Fetches member/getMemberBindTeacherData and maps the reply onto NewRegUnbindMasterModel through
 * the shared path of base resolve, String cast and JsonUtils.fromJson.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.NewRegUnbindMasterModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取用户绑定师傅数据
 */

public class GetMemberBindTeacherDataRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/member/getMemberBindTeacherData";
    }

    /**
     * Both resolve and direct callers reach the model only through this method.
     */
    public NewRegUnbindMasterModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, NewRegUnbindMasterModel.class);
    }
}
