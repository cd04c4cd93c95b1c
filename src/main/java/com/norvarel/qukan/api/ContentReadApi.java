/*
 * Maps the reply onto ContentReadModel: resolve delegates to parseContentRead, which first applies
 * BaseRequest.resolve to the raw text and then parses the String result with
 * JsonUtils.parseObject.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.ContentReadModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 获取内容详情
 */
public class ContentReadApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseContentRead(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/readV2";
    }

    public ContentReadModel parseContentRead(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, ContentReadModel.class);
    }
}
