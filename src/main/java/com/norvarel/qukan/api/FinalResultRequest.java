/*
 * Appends the final-result path to AppConstants' base URL; the inherited resolve returns the
 * unwrapped data string.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;

/**
 * 答题 - 最终结果
 */

public class FinalResultRequest extends BaseRequest {

    @Override
    public String getName() {
        return AppConstants.getBaseUrl() + "/answer/question/finalResult";
    }
}
