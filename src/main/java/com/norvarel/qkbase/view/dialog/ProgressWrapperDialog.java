/*
 * Presents a platform ProgressDialog through the BaseDialog contract. Title, message,
 * indeterminate mode, key handling, cancel settings, show, cancel, dismiss and isShowing all go to
 * an inner ProgressDialog built with the same theme. The static showProgress overloads fill in
 * defaults, set up a new wrapper and hand it to DialogManager for the given Context instead of
 * calling show. Dismiss events from the inner dialog go through internalDismissListener with the
 * wrapper as the dialog, so DismissListeners see a DialogPresenter.
 */
package com.norvarel.qkbase.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.qukan.card.DialogManager;

public class ProgressWrapperDialog extends BaseCancelDialog {
    /**
     * The dialog that actually appears; it is created in the constructor, so every forwarding
     * method can use it.
     */
    private ProgressDialog progressDialog;

    public static ProgressWrapperDialog showProgress(Context context, CharSequence title, CharSequence message) {
        // Defaults to not indeterminate, not cancelable and no cancel listener.
        return showProgress(context, title, message, false);
    }

    public static ProgressWrapperDialog showProgress(Context context, CharSequence title, CharSequence message,
                                                     boolean indeterminate) {
        return showProgress(context, title, message, indeterminate, false, null);
    }

    public static ProgressWrapperDialog showProgress(Context context, CharSequence title, CharSequence message,
                                                     boolean indeterminate, boolean cancelable) {
        return showProgress(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Create a progress dialog by the specified parameters and hand it to the DialogManager.
     *
     * @param context The parent context
     * @param title The title text
     * @param message The displayed message
     * @param indeterminate true to make it indeterminate
     * @param cancelable true if the dialog is cancelable
     * @param cancelListener the cancel listener set on this dialog
     *
     * @return The created dialog
     */
    public static ProgressWrapperDialog showProgress(Context context, CharSequence title, CharSequence message,
                                                     boolean indeterminate, boolean cancelable,
                                                     DialogInterface.OnCancelListener cancelListener) {
        ProgressWrapperDialog dialog = new ProgressWrapperDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        // The cancel listener is set on both the wrapper and the inner dialog. Since cancel()
        // forwards to the inner dialog, the inner dialog's listener is the one that fires when the
        // wrapper or a back press on the visible dialog cancels it.
        dialog.setOnCancelListener(cancelListener);
        dialog.progressDialog.setOnCancelListener(cancelListener);
        // Display is left to DialogManager; the dialog is returned so the caller can update or
        // dismiss it later.
        DialogManager.addDialog(context, dialog);
        return dialog;
    }

    public ProgressWrapperDialog(@NonNull final Context context) {
        // Theme 0 makes the platform use its default dialog theme for both the wrapper and the
        // inner dialog.
        this(context, 0);
    }

    public ProgressWrapperDialog(@NonNull final Context context, int themeResId) {
        super(context, themeResId);
        progressDialog = new ProgressDialog(context, themeResId);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressDialog.setIndeterminate(indeterminate);
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        progressDialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setTitle(CharSequence text) {
        progressDialog.setTitle(text);
    }

    public void setMessage(CharSequence text) {
        progressDialog.setMessage(text);
    }

    @Override
    public void show() {
        progressDialog.show();
    }

    @Override
    public void cancel() {
        progressDialog.cancel();
    }

    @Override
    public void dismiss() {
        progressDialog.dismiss();
    }

    @Override
    public void hide() {
        // super.hide sets BaseDialog's hidden flag, then the inner dialog is hidden.
        super.hide();
        progressDialog.hide();
    }

    @Override
    public boolean isShowing() {
        return progressDialog.isShowing();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // Same rerouting as in BaseDialog, but on the inner dialog: it keeps
        // progressDismissListener, and the caller's listener is stored for internalDismissListener
        // to call.
        progressDialog.setOnDismissListener(progressDismissListener);
        this.userDismissListener = listener;
    }

    OnDismissListener progressDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            onInternalDismiss(dialog);
        }
    };

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        progressDialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setCancelable(boolean flag) {
        progressDialog.setCancelable(flag);
    }

    private void onInternalDismiss(DialogInterface dialog) {
        // Passes the wrapper rather than the inner ProgressDialog, so userDismissListener and each
        // DismissListener receive this object.
        internalDismissListener.onDismiss(this);
    }
}
