/*
 * Fetches the channel list from content/getChannelList; unlike the single-object requests,
 * parseModel uses JsonUtils.fromJsonList, so resolve yields a List of MenuModel typed as Object.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

/**
 * 功能：获取频道列表
 */

public class GetChannelListRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/content/getChannelList";
    };

    /**
     * The payload String from the base resolve is parsed as a list of MenuModel items.
     */
    public List<MenuModel> parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJsonList(data, MenuModel.class);
    }
}
