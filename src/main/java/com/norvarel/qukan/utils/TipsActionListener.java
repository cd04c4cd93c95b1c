package com.norvarel.qukan.utils;

import android.app.Activity;

import com.norvarel.qkbase.view.dialog.AccountTipsDialog;

/**
 * Passes the account tips dialog's button action to PhoneBindFlow.
 */
final class TipsActionListener implements AccountTipsDialog.TipsClickListener {
    private final PhoneBindFlow phoneBindFlow;
    private final Activity activity;
    private final String text;

    private TipsActionListener(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        this.phoneBindFlow = phoneBindFlow;
        this.activity = activity;
        this.text = text;
    }

    public static AccountTipsDialog.TipsClickListener create(PhoneBindFlow phoneBindFlow, Activity activity, String text) {
        return new TipsActionListener(phoneBindFlow, activity, text);
    }

    @Override
    public void onAction(int action) {
        PhoneBindFlow.invokeTipsAction(phoneBindFlow, this.activity, this.text, action);
    }
}
