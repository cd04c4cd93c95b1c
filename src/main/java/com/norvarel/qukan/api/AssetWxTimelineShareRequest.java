/*
 * Requests asset_wx_timeline_share under the AppConstants API root; resolve returns the parsed
 * LiveShareModel typed as Object, so callers who need the concrete type can call parseModel
 * directly.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.model.LiveShareModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：微信朋友圈分享资源
 */

public class AssetWxTimelineShareRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return AppConstants.getApiUrl() + "/api/v1/asset_wx_timeline_share";
    };

    /**
     * Two steps: BaseRequest.resolve yields the String payload, which JsonUtils then maps to
     * LiveShareModel.
     */
    public LiveShareModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, LiveShareModel.class);
    }
}
