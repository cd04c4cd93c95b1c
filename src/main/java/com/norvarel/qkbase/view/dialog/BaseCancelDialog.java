/*
 * Abstract dialog base that cancels itself through cancel(), matches every page key and reports
 * one fixed dialog type, shared with ReadTimerAwardDialog. It builds no copy of itself, because
 * buildDialog returns null. Its three constructors only pass their arguments on to BaseDialog.
 * Subclasses such as ReadContactDialog take all of this and add only their own view.
 */
package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.qkbase.activity.base.PageKeys;

public abstract class BaseCancelDialog extends BaseDialog {

    public BaseCancelDialog(@NonNull Context context) {
        super(context);
    }

    public BaseCancelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseCancelDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean matchesTarget(PageKeys.PageKey pageKey) {
        return true;
    }

    @Override
    public int getDialogType() {
        return 1048577;
    }

    @Override
    public void cancelDialog() {
        // Goes through cancel() rather than dismiss(), so any cancel listener and any subclass
        // override of cancel still run.
        this.cancel();
    }

    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

}
