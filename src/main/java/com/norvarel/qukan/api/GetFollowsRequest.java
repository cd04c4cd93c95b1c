/*
 * Loads the user's followed-author list as MyFollowListModel from the unwrapped data object.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.MyFollowListModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 获取我关注的列表
 */
public class GetFollowsRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/wemedia/author/getFollows";
    }

    public MyFollowListModel parseResponse(String body) {
        // BaseRequest.resolve only ever returns a String or null, so this cast cannot fail.
        return JsonUtils.parseObject((String) super.resolve(body), MyFollowListModel.class);
    }
}
