package com.norvarel.qkbase.view.dialog;

import android.content.Context;
import android.support.annotation.Nullable;

import com.norvarel.qkbase.activity.base.PageKeys;

/**
 * dialog Presenter
 *
 */
public interface DialogPresenter {


    /**
     * 生成Dialog
     *
     * @param context 要展示Dialog的Context.
     */
    DialogPresenter buildDialog(final Context context);

    /**
     * 当dialog被dismiss时,会触发该callback
     */
    interface DismissListener {

        void onDismissed(DialogPresenter presenter);
    }

    /**
     * 在指定的Context中展示对话框
     */
    void showIn(final Context context);

    /**
     * @return true when the dialog got be hidden, false otherwise.
     */
    boolean isHidden();

    void cancelDialog();

    /**
     * 让DialogPresenter自己控制展示和隐藏
     *
     * @see #showIn(Context)
     */
    void handleFlag(final @DialogFlag int flag);


    /**
     * @return true if the dialog matches the specified target
     */
    boolean matchesTarget(PageKeys.PageKey target);

    /**
     * 增加给DialogPresenter添加DismissListener的方法
     *
     * @param dismissListener 要添加的dismissListener
     */
    void addDismissListener(final @Nullable DismissListener dismissListener);

    /**
     * 增加给DialogPresenter移除DismissListener的方法
     *
     * @param dismissListener 要移除的dismissListener
     */
    void removeDismissListener(final @Nullable DismissListener dismissListener);

    @interface DialogFlag {
    }

    // 控制状态
    // hide
    int FLAG_HIDE = 1;
    /**
     * FLAG_SHOW is 2, FLAG_UPDATE 3 and FLAG_RESTORE 4; 3 equals FLAG_HIDE | FLAG_SHOW, so flags
     * are compared whole, not as bits.
     */
    int FLAG_SHOW = 1 << 1;
    int FLAG_UPDATE = (1 << 1) + 1;
    int FLAG_RESTORE = (1 << 1) + 1 + 1;
    // cancel
    int FLAG_CANCEL = 1 << 4;
    /**
     * 256, 257 and 258 follow; FLAG_CANCEL is 16.
     */
    int FLAG_CANCEL_ALT = 1 << 8;
    int FLAG_BACK_PRESS = (1 << 8) + 1;
    int FLAG_BACK_PRESS_ALT = (1 << 8) + 2;

    @interface DialogType {
    }

    /**
     * 4097 to 4101 in steps of one; TYPE_WINDOW is 65537 and TYPE_WINDOW_ALT 1048577.
     */
    int TYPE_BASE = (1 << 12) + 1;
    int TYPE_ALT = (1 << 12) + 1 + 1;
    int TYPE_EXTRA = (1 << 12) + 1 + 1 + 1;
    int TYPE_EXTRA_ALT = (1 << 12) + 1 + 1 + 1 + 1;
    int TYPE_LEGACY = (1 << 12) + 1 + 1 + 1 + 1 + 1;
    int TYPE_WINDOW = (1 << 16) + 1;
    int TYPE_WINDOW_ALT = (1 << 20) + 1;
    int LEVEL_ONE = 1;
    /**
     * LEVEL_TWO is 2, the same value as FLAG_SHOW.
     */
    int LEVEL_TWO = 1 << 1;

    @DialogType
    int getDialogType();

}
