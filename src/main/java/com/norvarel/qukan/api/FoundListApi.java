/*
 * Produces a FindListModel from the reply; resolve hands off to parseFoundList, which lets
 * BaseRequest.resolve process the raw text before JsonUtils.parseObject reads the resulting
 * String.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.FindListModel;
import com.norvarel.qukan.utils.JsonUtils;

public class FoundListApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseFoundList(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/getFoundList";
    }

    public FindListModel parseFoundList(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, FindListModel.class);
    }
}
