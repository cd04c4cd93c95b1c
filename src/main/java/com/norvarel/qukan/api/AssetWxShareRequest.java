/*
 * Describes the asset_wx_share call, which has the same shape as the other asset share requests;
 * the API root is read from AppConstants each time getName runs.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.model.LiveShareModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 功能：微信好友分享资源
 */

public class AssetWxShareRequest extends BaseRequest {

    @Override
    public Object resolve(String content) {
        return parseModel(content);
    }

    @Override
    public String getName() {
        return AppConstants.getApiUrl() + "/api/v1/asset_wx_share";
    };

    /**
     * Unwraps the response through BaseRequest.resolve first, then maps that String onto
     * LiveShareModel with JsonUtils.
     */
    public LiveShareModel parseModel(String content) {
        String data = (String) super.resolve(content);
        return JsonUtils.fromJson(data, LiveShareModel.class);
    }
}
