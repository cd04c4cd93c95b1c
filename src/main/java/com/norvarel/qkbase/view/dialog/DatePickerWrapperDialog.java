/*
 * Wraps a platform DatePickerDialog in the BaseDialog contract: show, cancel, dismiss, isShowing
 * and the cancel settings all go to the inner picker, so show displays only the picker. Dismiss
 * callbacks are rerouted. When the picker closes, internalDismissListener runs with this wrapper
 * as the dialog, so DismissListeners receive a DialogPresenter.
 */
package com.norvarel.qkbase.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.widget.DatePicker;

public class DatePickerWrapperDialog extends BaseCancelDialog {
    private final DatePickerDialog picker;

    public DatePickerWrapperDialog(Context context, int themeResId, DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId);
        // The picker always uses THEME_HOLO_LIGHT; themeResId applies only to the outer dialog.
        picker = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);
    }

    public DatePicker getDatePicker() {
        return picker.getDatePicker();
    }

    @Override
    public void show() {
        picker.show();
    }

    @Override
    public void cancel() {
        picker.cancel();
    }

    @Override
    public void dismiss() {
        picker.dismiss();
    }

    @Override
    public void hide() {
        // Calls super first so BaseDialog sets its hidden flag, then hides the picker.
        super.hide();
        picker.hide();
    }

    @Override
    public boolean isShowing() {
        return picker.isShowing();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // The picker keeps pickerDismissListener, and the caller's listener is stored for
        // internalDismissListener to call.
        picker.setOnDismissListener(pickerDismissListener);
        this.userDismissListener = listener;
    }

    OnDismissListener pickerDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onInternalDismiss(dialog);
        }
    };

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        picker.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setCancelable(boolean flag) {
        picker.setCancelable(flag);
    }

    private void onInternalDismiss(DialogInterface dialog) {
        // Passes this wrapper, not the picker, so the DialogPresenter check in
        // internalDismissListener succeeds and userDismissListener also receives the wrapper.
        internalDismissListener.onDismiss(this);
    }
}
