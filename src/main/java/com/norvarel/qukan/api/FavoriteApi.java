/*
 * Pairs the endpoint named by getName with an EmptyModel result, produced by parseFavorite after
 * BaseRequest.resolve has processed the raw reply and JsonUtils has parsed it.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

public class FavoriteApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseFavorite(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/favorite";
    }

    public EmptyModel parseFavorite(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, EmptyModel.class);
    }
}
