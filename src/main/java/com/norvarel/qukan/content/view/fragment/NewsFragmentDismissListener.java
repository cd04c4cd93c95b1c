/*
 * Adapts a dialog dismiss callback to the owner's onRedbagDismiss, passing the dismissed dialog
 * through; the private constructor leaves create as the only way to build one.
 */
package com.norvarel.qukan.content.view.fragment;

import android.content.DialogInterface;

final class NewsFragmentDismissListener implements DialogInterface.OnDismissListener {
    private final NewsFragment$4 owner;

    private NewsFragmentDismissListener(NewsFragment$4 owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.onRedbagDismiss(dialog);
    }

    public static DialogInterface.OnDismissListener create(NewsFragment$4 lambdaOuterCls) {
        return new NewsFragmentDismissListener(lambdaOuterCls);
    }
}
