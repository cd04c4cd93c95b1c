/*
 * Fetches the author selection list: the envelope's data object holds a list field that is parsed
 * into WemediaMemberModel items.
 */
package com.norvarel.qukan.api;

import android.text.TextUtils;

import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取作者选择列表
 */
public class GetAuthorListRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseList(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/wemedia/author/getList";
    }

    public List<WemediaMemberModel> parseList(String body) {

        String result = (String) super.resolve(body);

        List<WemediaMemberModel> list = null;
        try {
            // Skipping a null or empty result keeps JSONObject from throwing. Example: data
            // {"list":[...]} gives the parsed list, while data without list passes "" to
            // JsonUtils; non-object data throws and leaves list null.
            if (!TextUtils.isEmpty(result))
                list = JsonUtils.parseList(new JSONObject(result).optString("list"), WemediaMemberModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
