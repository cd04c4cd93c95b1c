/*
 * Decodes the reply into a NewsListModel, the same type ContentListApi and RecommendListApi
 * return; parseFavoriteList applies BaseRequest.resolve first, then JsonUtils.parseObject on the
 * String result.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.utils.JsonUtils;

public class FavoriteListApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseFavoriteList(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/getFavoriteList";
    }

    public NewsListModel parseFavoriteList(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, NewsListModel.class);
    }
}
