/*
 * Turns a share action into an invite share. It reads target and value from the action's query
 * parameters, maps the target name to a numeric share type, and passes that type to
 * ShareHelper.shareInvite, always returning true once a target exists.
 */
package com.norvarel.qukan.jsbridge;

import android.text.TextUtils;

import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.ParamsBuilder.Param;
import com.norvarel.qukan.widgets.shareWidgets.ShareHelper;

import java.util.List;

/**
 * webviews协议-分享
 */
public class ShareActionHandler implements JsAction {

    @Override
    public boolean handle(String action) {
        String target = "";
        String value = "";
        List<Param> params = AppUtils.parseQueryList(action);
        for (Param param : params) {
            if ("target".equals(param.getName())) {
                target = param.getValue();
            } else if ("value".equals(param.getName())) {
                value = param.getValue();
            }
        }

        // A missing or empty target returns false, so the action counts as unhandled.
        if (TextUtils.isEmpty(target)) {
            // 原始协议无效
            return false;
        }

        String val = AppUtils.urlDecode(value);

        int shareType = 0;
        // Share types are wx 1, wxpy 2, qq 3, qqzone 4 and sms 7.
        if ("wx".equals(target)) {
            shareType = 1;
        } else if ("wxpy".equals(target)) {
            shareType = 2;
        } else if ("qq".equals(target)) {
            shareType = 3;
        } else if ("qqzone".equals(target)) {
            shareType = 4;
        } else if ("sms".equals(target)) {
            shareType = 7;
        } else {
            // default
            shareType = 1;
        }

        ShareHelper.shareInvite(shareType);
        return true;
    }

}
