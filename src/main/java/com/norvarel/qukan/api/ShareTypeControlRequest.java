/*
 * Builds only the share_type_control URL from AppConstants.getApiUrl(); resolve is inherited
 * unchanged from BaseRequest.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;

/**
 * 功能：分享类型控制
 */

public class ShareTypeControlRequest extends BaseRequest {

    @Override
    public String getName() {
        return AppConstants.getApiUrl() + "/api/v1/share_type_control";
    };

}
