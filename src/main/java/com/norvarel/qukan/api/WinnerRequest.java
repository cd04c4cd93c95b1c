/*
 * Appends the winner path to AppConstants' base URL; the inherited resolve returns the unwrapped
 * data string.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;

/**
 * 答题-个人中将记录
 */

public class WinnerRequest extends BaseRequest {
    @Override
    public String getName() {
        return AppConstants.getBaseUrl() + "/answer/question/winner";
    }
}
