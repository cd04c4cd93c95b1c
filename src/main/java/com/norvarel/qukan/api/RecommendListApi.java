/*
 * Decodes the reply into a NewsListModel: resolve calls parseRecommendList, which applies
 * BaseRequest.resolve to the raw text and passes the String result to JsonUtils.parseObject.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.utils.JsonUtils;

public class RecommendListApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseRecommendList(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/getRecommend";
    }

    public NewsListModel parseRecommendList(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, NewsListModel.class);
    }
}
