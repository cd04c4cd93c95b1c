/*
 * Describes the asset_qq_share call: getName builds the URL from AppConstants.getApiUrl() on each
 * call, and resolve routes the response through parseModel to yield a LiveShareModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.model.LiveShareModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：QQ分享资源
 */

public class AssetQqShareRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return AppConstants.getApiUrl() + "/api/v1/asset_qq_share";
    };

    /**
     * The base resolve result must be a String, or the cast throws ClassCastException before any
     * JSON parsing.
     */
    public LiveShareModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, LiveShareModel.class);
    }
}
