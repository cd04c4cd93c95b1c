/*
 * Names its endpoint through getName and, via resolve and parseCancelFavorite, runs each reply
 * through BaseRequest.resolve and then JsonUtils.parseObject to produce an EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

public class CancelFavoriteApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseCancelFavorite(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/cancelFavorite";
    }

    public EmptyModel parseCancelFavorite(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, EmptyModel.class);
    }
}
