/*
 * Targets inGroup under AppConstants.getImUrl(); resolve only calls the base implementation, so
 * its result is returned without further mapping.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;

/**
 * 功能：将用户加入群组
 */

public class InGroupRequest extends BaseRequest {

    @Override
    public String getName() {
        return AppConstants.getImUrl() + "/im/user/inGroup";
    };

    @Override
    public Object resolve(String content) {
        return super.resolve(content);
    }
}
