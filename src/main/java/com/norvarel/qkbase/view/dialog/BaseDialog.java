/*
 * Base for the app's dialogs that adds the DialogPresenter contract to Android's Dialog: it tracks
 * a hidden flag, spreads one dismiss event to a user OnDismissListener and a list of
 * DismissListener callbacks, and reacts to control flags. Every setOnDismissListener call puts
 * internalDismissListener on the platform dialog and keeps the caller's listener in
 * userDismissListener, so the one platform callback reaches both. showIn either shows this dialog
 * in place or, for another Context, asks the subclass's buildDialog for a replacement and hands it
 * to DialogManager. show and dismiss catch and print exceptions thrown by the platform.
 */
package com.norvarel.qkbase.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.utils.DebugUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends Dialog implements DialogPresenter {

    /**
     * Created on the first addDismissListener call; copyStateTo shares this same list object with
     * another dialog rather than copying it.
     */
    private List<DismissListener> dismissListeners;
    OnDismissListener userDismissListener;
    /**
     * The Context this dialog was built with; showIn compares against it by reference to choose
     * between showing here and rebuilding.
     */
    private Context context;
    public ButtonActionListener buttonListener;

    public BaseDialog(@NonNull final Context context) {
        super(context);
        this.context = context;
    }

    public BaseDialog(@NonNull final Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public BaseDialog(@NonNull final Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Starts true before the first show; show sets it to false and hide sets it back to true.
     */
    private boolean hidden = true;


    @Override
    public void addDismissListener(@Nullable final DismissListener dismissListener) {
        if (dismissListeners == null) {
            dismissListeners = new ArrayList<>();
        }
        // Duplicates are skipped, so a listener registered twice is still notified once per
        // dismiss.
        if (!dismissListeners.contains(dismissListener)) {
            dismissListeners.add(dismissListener);
        }
        // 重新安装内部listener,使已注册的DismissListener能收到dismiss回调
        setOnDismissListener(userDismissListener);
    }

    @Override
    public void removeDismissListener(@Nullable final DismissListener dismissListener) {
        if (dismissListeners != null) {
            dismissListeners.remove(dismissListener);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // The platform slot always holds internalDismissListener; the caller's listener is kept
        // aside and called from there.
        super.setOnDismissListener(internalDismissListener);
        this.userDismissListener = listener;
    }


    @Override
    public void hide() {
        super.hide();
        hidden = true;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void showIn(Context context) {
        // This is a reference comparison, so an equal but distinct Context still takes the rebuild
        // path.
        if (context == this.context) {
            show();
        } else {
            // Subclasses that return null here, such as the fixed-layout dialogs in this package,
            // only log an error; nothing is removed or added.
            final DialogPresenter dialog = buildDialog(context);
            if (dialog == null) {
                DebugUtils.Logger.e("************build news one failed************");
            } else {
                // The current presenter is removed from DialogManager before the rebuilt one is
                // added for the new Context.
                DialogManager.getInstance().removeDialog(this);
                DialogManager.addDialog(context, dialog);
            }
        }
    }

    @Override
    public void cancelDialog() {
        cancel();
    }

    protected void copyStateTo(BaseDialog dialog) {
        // Assigns the same list object, so a later add or remove on either dialog affects both.
        dialog.dismissListeners = dismissListeners;
        if (userDismissListener != null) {
            // Goes through setOnDismissListener so the target also gets internalDismissListener
            // installed.
            dialog.setOnDismissListener(userDismissListener);
        }
    }

    @Deprecated
    @Override
    public void show() {
        hidden = false;
        // hidden is cleared before the platform call, so it reads false even when show throws and
        // the exception is caught here.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当dialog被dismiss时,通知外部listener及所有DismissListener
     */
    OnDismissListener internalDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The user listener runs first, then each DismissListener in the order it was added.
            if (userDismissListener != null) {
                userDismissListener.onDismiss(dialog);
            }
            // The callbacks take a DialogPresenter, so they run only when the dismissed
            // DialogInterface is one.
            if (dismissListeners != null && !dismissListeners.isEmpty() && (dialog instanceof DialogPresenter)) {
                for (int i = 0; i < dismissListeners.size(); i++) {
                    dismissListeners.get(i).onDismissed((DialogPresenter) dialog);
                }
            }
        }
    };

    @Override
    public void handleFlag(@DialogFlag int flag) {
        // FLAG_CANCEL and FLAG_CANCEL_ALT cancel and FLAG_HIDE hides, each only while showing; any
        // other flag, FLAG_SHOW included, does nothing here.
        switch (flag) {
            case FLAG_CANCEL:
            case FLAG_CANCEL_ALT:
                if (isShowing()) {
                    cancel();
                }
                break;
            case FLAG_HIDE:
                if (isShowing()) {
                    hide();
                }
                break;
        }
    }

    public void setButtonListener(ButtonActionListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    /**
     * Button callbacks a subclass may fire; buttonListener stays null until setButtonListener is
     * called, so callers check it first.
     */
    public interface ButtonActionListener {
        void onPositive();
        void onNegative();
    }

}
