/*
 * Finishes the hosting Activity when a page sends a back action. The action's query parameters are
 * scanned for target, and only the value back triggers finish().
 */
package com.norvarel.qukan.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.ParamsBuilder.Param;
import com.norvarel.qukan.widgets.CustomWebView;

import java.util.List;

/**
 * webviews协议-返回
 */
public class BackActionHandler extends NavigateAction {

    public BackActionHandler(CustomWebView webView) {
        super(webView);
    }

    @Override
    public boolean handle(String action) {
        String target = "";
        List<Param> params = AppUtils.parseQueryList(action);
        for (Param param : params) {
            if ("target".equals(param.getName())) {
                target = param.getValue();
            }
        }

        // A missing or empty target returns false, so the action counts as unhandled. Any other
        // non-empty target, for example target=home, returns true without doing anything.
        if (TextUtils.isEmpty(target)) {
            return false;
        }

        if ("back".equals(target)) {
            Context context = getContext();
            if (context != null) {
                // A context that is not an Activity is skipped silently, yet the action still
                // returns true.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }

        return true;
    }
}
