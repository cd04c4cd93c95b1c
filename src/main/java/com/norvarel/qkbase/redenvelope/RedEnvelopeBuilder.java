package com.norvarel.qkbase.redenvelope;

import android.app.Activity;

public class RedEnvelopeBuilder {

    /**
     * @param needLogin 未登录时打开红包先去登录
     */
    public static RedEnvelopeParams create(Activity activity, boolean needLogin) {
        return new RedEnvelopeDialogImp(activity, needLogin);
    }
}
