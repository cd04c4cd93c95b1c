/*
 * Uses the same endpoint as RichListRequest: the rich-list path on AppConstants' base URL, with
 * the inherited resolve returning unwrapped data.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;

/**
 * 答题 - 排行榜
 */

public class RichListAltRequest extends BaseRequest {
    @Override
    public String getName() {
        return AppConstants.getBaseUrl() + "/answer/question/richList";
    }
}
