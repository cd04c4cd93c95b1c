package com.norvarel.qukan.api;

import com.norvarel.qukan.model.TreasureboxConfigModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：任务首页
 */

public class TaskIndexRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return "https://api.news.example/mission/taskIndex";
    }

    public TreasureboxConfigModel parseModel(String content) {
        String data = (String) super.resolve(content);
        // This returns TreasureboxConfigModel. resolve exposes it only as Object, so readers must
        // treat it as this type.
        return JsonUtils.fromJson(data, TreasureboxConfigModel.class);
    }
}
