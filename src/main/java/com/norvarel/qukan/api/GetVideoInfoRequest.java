/*
 * Requests content/getVideoInfo and parses the reply into the nested VideoModel.BdBean type rather
 * than into VideoModel itself.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.VideoModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：获取视频信息
 */

public class GetVideoInfoRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/content/getVideoInfo";
    }

    /**
     * The base resolve supplies the String, JsonUtils binds it to VideoModel.BdBean, and resolve
     * returns that object.
     */
    public VideoModel.BdBean parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, VideoModel.BdBean.class);
    }
}
