/*
 * Decodes the reply of the endpoint named by getName into a NewsListModel object rather than a
 * bare list; parseContentList applies BaseRequest.resolve, casts to String, then calls
 * JsonUtils.parseObject.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.utils.JsonUtils;

public class ContentListApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseContentList(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/getListV2";
    }

    public NewsListModel parseContentList(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, NewsListModel.class);
    }
}
