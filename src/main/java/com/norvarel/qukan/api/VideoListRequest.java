/*
 * Fetches the video list and converts the unwrapped data into LiberalMediaListModel, the same
 * model used for articles.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.LiberalMediaListModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 视频列表
 */
public class VideoListRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/wemedia/content/videoList";
    }

    public LiberalMediaListModel parseResponse(String body) {
        // super.resolve returns null for empty input, bad JSON or a failure code, and that null is
        // passed on.
        return JsonUtils.parseObject((String) super.resolve(body), LiberalMediaListModel.class);
    }
}
