/*
 * Supplies only the getSign URL under AppConstants.getImUrl(); response handling is inherited
 * unchanged from BaseRequest.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;

/**
 * 功能：获取签名
 */

public class GetSignRequest extends BaseRequest {

    @Override
    public String getName() {
        return AppConstants.getImUrl() + "/im/user/getSign";
    }

    ;
}
