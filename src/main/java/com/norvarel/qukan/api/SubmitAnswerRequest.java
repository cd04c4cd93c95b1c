/*
 * Appends the answer-submit path to AppConstants' base URL; the inherited resolve returns the
 * unwrapped data string.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;

/**
 * 答题-提交答案
 */

public class SubmitAnswerRequest extends BaseRequest {
    @Override
    public String getName() {
        return AppConstants.getBaseUrl() + "/answer/question/submit";
    }
}
