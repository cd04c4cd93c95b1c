/*
 * Loads the author category list, expecting the unwrapped data to be a JSON array of
 * WemediaMenuModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.WemediaMenuModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

/**
 * 作者分类列表
 */
public class AuthorCategoryListRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseList(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/wemedia/author/categoryList";
    }

    /**
     * BaseRequest.resolve returns an array data field as its text, which is what parseList needs;
     * super avoids recursing into this class's resolve.
     */
    public List<WemediaMenuModel> parseList(String body){
        return JsonUtils.parseList((String) super.resolve(body), WemediaMenuModel.class);
    }

}
