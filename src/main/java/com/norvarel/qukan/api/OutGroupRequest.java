/*
 * Targets outGroup under AppConstants.getImUrl(), mirroring InGroupRequest; resolve just returns
 * the base implementation's result.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;

/**
 * 功能：将用户移出群组
 */

public class OutGroupRequest extends BaseRequest {

    @Override
    public String getName() {
        return AppConstants.getImUrl() + "/im/user/outGroup";
    };

    @Override
    public Object resolve(String content) {
        return super.resolve(content);
    }

}
