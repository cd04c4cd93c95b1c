/*
 * Appends the waiting-question path to AppConstants' base URL; the inherited resolve returns the
 * unwrapped data or null.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;

/**
 * 答题 - 获取等待题目
 */

public class WaitingQuestionRequest extends BaseRequest {
    @Override
    public String getName() {
        return AppConstants.getBaseUrl() + "/answer/question/waiting";
    }
}
