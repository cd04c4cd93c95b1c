/*
 * Appends the group-info path to AppConstants' base URL; the inherited resolve yields the
 * unwrapped data string or null.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.app.AppConstants;

/**
 * 答题 -获取分组信息
 */

public class GroupInfoRequest extends BaseRequest {
    @Override
    public String getName() {
        return AppConstants.getBaseUrl() + "/answer/question/groupInfo";
    }
}
