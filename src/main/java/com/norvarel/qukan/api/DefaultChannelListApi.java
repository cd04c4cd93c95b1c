/*
 * Builds a List of MenuModel from the reply: resolve calls parseDefaultChannels, which runs
 * BaseRequest.resolve on the raw text, casts the outcome to String and lets JsonUtils.parseList
 * create the list.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

public class DefaultChannelListApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseDefaultChannels(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/content/getDefaultChannelList";
    }

    public List<MenuModel> parseDefaultChannels(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseList(result, MenuModel.class);
    }
}
