/*
 * Keeps a single app-wide queue of DialogPresenter objects ordered by dialog type, highest first,
 * and decides which dialog appears on which page. addDialog inserts a new dialog and shows it at
 * once when nothing showable is queued for the page; otherwise it asks resolveConflict how the new
 * dialog stands against the first showable one. Every queued dialog carries the shared dismiss
 * listener, so a dismissal removes it, and onDialogDismissed then shows the next queued dialog
 * that matches the current activity. It also keeps a BoxLocationModel, loaded from preferences in
 * the background at construction and persisted again on each setBoxLocation.
 */
package com.norvarel.qukan.card;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.dialog.DialogPresenter;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.model.json.BoxLocationModel;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框管理者，管理 {@link DialogPresenter} 的生命周期以及绑定对应的组件,非线程安全
 *
 */
public class DialogManager {

    /**
     * Preferences key under which the box location is kept as JSON, both for the startup load and
     * for saveBoxLocation.
     */
    private static final String DIALOG_CONFIG_KEY="key_dialog_show_config";

    /**
     * Kept in descending dialog type by insertDialog; index 0 is the first candidate in every
     * scan.
     */
    private List<DialogPresenter> dialogQueue;

    /**
     * Stays null until the startup load or setBoxLocation assigns it.
     */
    private BoxLocationModel boxLocation;

    /**
     * One listener instance is shared by all queued dialogs, so removeDialog can detach exactly
     * the object that insertDialog attached.
     */
    private DialogPresenter.DismissListener dismissListener = DialogDismissCallback.create(this);

    private DialogManager() {
        dialogQueue = new ArrayList<>();
        // Reads the stored JSON on an io thread, then hands the result to StoreBoxLocationConsumer
        // on the main thread, so the field is filled some time after construction rather than at
        // once.
        io.reactivex.Single.just(DIALOG_CONFIG_KEY)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(ConfigStringMapper.getInstance())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(StoreBoxLocationConsumer.create(this), StackPrintConsumer.getInstance());
    }

    static BoxLocationModel loadBoxLocation(String key) throws Exception {
        // An empty default makes JsonUtils see an empty string when nothing has been stored yet.
        Object json = PrefsHelper.getValue(QKApp.getInstance(), key, "");
        BoxLocationModel model = JsonUtils.fromJson((String) json, BoxLocationModel.class);
        // Nothing stored yet reads as a location with no pages: a Single may not carry null.
        return model == null ? new BoxLocationModel() : model;
    }

    /**
     * Sets the in-memory value only when none is set yet, and does not persist it, unlike setBoxLocation.
     */
    void storeBoxLocation(BoxLocationModel boxLocation) throws Exception {
        // A value already assigned, for example by setBoxLocation, is kept over any later call
        // here.
        if (this.boxLocation == null) {
            this.boxLocation = boxLocation;
        }
    }

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM runs its
     * initializer once, so the constructor and its background load run exactly once.
     */
    private static class InstanceHolder{
        private static final DialogManager INSTANCE = new DialogManager();
    }

    public static DialogManager getInstance(){
        return DialogManager.InstanceHolder.INSTANCE;
    }

    public void clearDialogs(){
        if (dialogQueue == null || dialogQueue.isEmpty()) {
            return;
        }

        dialogQueue.clear();
    }

    /**
     * Static and synchronized on the class. A null context is logged and the dialog is dropped; a
     * dialog that equals one already queued is ignored.
     */
    public static synchronized void addDialog(@io.reactivex.annotations.NonNull Context context, DialogPresenter dialog) {
        if (context == null) {
            DebugUtils.Logger.e("**************context is null**************");
            return;
        }

        DialogManager manager = DialogManager.getInstance();
        if (manager.dialogQueue.contains(dialog)) {
            return;
        }

        // isAtCorrectPage is computed before the queue changes and decides whether the new dialog
        // is shown now or only queued.
        PageKeys.PageKey dialogContext = toDialogContext(context);
        boolean isAtCorrectPage = dialog.matchesTarget(dialogContext);
        DialogPresenter showAbleDialog = manager.findShowableDialog(dialogContext);
        // With no showable dialog for this page, for example a queue holding only hidden dialogs,
        // the new one is inserted with no conflict check and shown if it targets this page.
        if (manager.dialogQueue.isEmpty() || showAbleDialog == null) {
            manager.insertDialog(dialog);
            if (isAtCorrectPage) {
                dialog.showIn(context);
            }
        } else {
            // 1 queues the new dialog, 2 queues and shows it, and any other value leaves it out of
            // the queue.
            int flag = manager.resolveConflict(showAbleDialog, dialog);

            switch (flag) {
                case 1:
                    manager.insertDialog(dialog);
                    break;
                case 2:
                    manager.insertDialog(dialog);
                    if (isAtCorrectPage) {
                        dialog.showIn(context);
                    }
                    break;
                default:
                    break;
            }

            // The new dialog is told the outcome only on this conflict path; a dialog added
            // without conflict gets no handleFlag call.
            dialog.handleFlag(flag);
        }
    }

    /**
     * 显示下一个对当前上下文合法的对话框
     * 显示下一个，必备条件是当前对话框已关闭
     */
    public void showNextDialog(Context context){
        // Walks the queue from the highest type down. It stops at the first entry that is not
        // hidden, so nothing new is shown while such an entry comes earlier; otherwise it shows
        // the first hidden entry that matches the page.
        PageKeys.PageKey dialogContext = toDialogContext(context);
        int size = dialogQueue.size();
        for (int i = 0; i < size; i++) {
            DialogPresenter dialog = dialogQueue.get(i);
            if (!dialog.isHidden()) {
                break;
            }

            if (dialog.matchesTarget(dialogContext)) {
                dialog.showIn(context);
                break;
            }
        }
    }

    @NonNull
    public static PageKeys.PageKey toDialogContext(Context context) {
        // A context that implements PageKey is used as its own key; any other context, null
        // included, maps to a fresh GlobalPageKey.
        PageKeys.PageKey globalPageKey = new PageKeys.GlobalPageKey();
        if (context instanceof PageKeys.PageKey) {
            globalPageKey = (PageKeys.PageKey) context;
        }
        return globalPageKey;
    }

    /**
     * 根据当前上下文，查找当前可用的弹框,由于非线程安全，在主线程回调
     *
     * @param dialogContext 当前页面
     */
    @io.reactivex.annotations.NonNull
    public DialogPresenter findShowableDialog(PageKeys.PageKey dialogContext) {
        // Returns the first entry in queue order, so the highest type wins, that matches the page
        // and is not hidden; returns null when none qualifies, including on an empty queue.
        int size = dialogQueue.size();
        for (int i = 0; i < size; i++) {
            DialogPresenter dialog = dialogQueue.get(i);
            if (dialog.matchesTarget(dialogContext) && !dialog.isHidden()) {
                return dialog;
            }
        }

        return null;
    }

    private void insertDialog(DialogPresenter dialog) {
        // Attaching the shared listener here is what routes a later dismissal to
        // onDialogDismissed.
        dialog.addDismissListener(dismissListener);
        boolean isInserted = false;
        DialogPresenter itemDialog = null;
        // Scans from the end and inserts right after the last entry whose type is not lower, so
        // higher types stay in front. Null entries met during the scan are removed.
        for (int i = dialogQueue.size() - 1; i >= 0; i--) {
            itemDialog = dialogQueue.get(i);
            if (itemDialog == null) {
                dialogQueue.remove(i);
            } else {
                // Example: with queue types 4099, 258, 4 and incoming 257, the scan gives 4 minus
                // 257 below 0, then 258 minus 257 equals 1, so the dialog goes in at index 2 after
                // 258. Equal types go behind existing ones of the same type.
                int idxDiff = itemDialog.getDialogType() - dialog.getDialogType();
                if (idxDiff >= 0) {
                    dialogQueue.add(i + 1, dialog);
                    isInserted = true;
                    break;
                }
            }
        }

        // Placed at the front when every entry has a lower type, including on an empty queue.
        if (!isInserted) {
            dialogQueue.add(0, dialog);
        }
    }

    /**
     * The listener is detached before the dialog leaves the queue, so a later dismissal of this
     * dialog does not trigger onDialogDismissed.
     */
    public void removeDialog(DialogPresenter dialog) {
        dialog.removeDismissListener(dismissListener);
        dialogQueue.remove(dialog);
    }

    /**
     * Decides how the incoming dialog is treated while another one can be shown:
     * 1 queues it, 2 queues and shows it, any other value drops it.
     */
    @DialogPresenter.DialogFlag
    private int resolveConflict(DialogPresenter showAbleDialog, DialogPresenter dialog) {
        // 2 is the default result: the incoming dialog is queued and shown.
        int conflictFlag = 2;
        switch (dialog.getDialogType()) {
            // Incoming types 1 to 3 get in only behind a showable 4099, which is flagged 2 while
            // the incoming one is just queued; against any other type they return 256 and are
            // dropped.
            case 1:
            case 2:
            case 3: {
                if (showAbleDialog.getDialogType() == 4099) {
                    showAbleDialog.handleFlag(2);
                    return 1;
                }
                return 256;
            }
            case 4: {
                switch (showAbleDialog.getDialogType()) {
                    case 1:
                    case 2:
                    case 3:
                        // The showable dialog is detached and removed before it is flagged 256,
                        // and the incoming dialog then takes its place and is shown.
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 4:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 257:
                        return 256;
                    case 258:
                        return 256;
                    case 4097:
                        return 256;
                    case 4098:
                        return 256;
                    case 4099:
                        return 256;
                    case 65537:
                    case 1048577:
                        return 256;
                    default:
                        break;
                }
                break;
            }
            case 257: {
                switch (showAbleDialog.getDialogType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 257:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 258:
                    case 4097:
                    case 4098:
                    case 4100:
                    case 4101:
                    case 65537:
                    case 1048577:
                        // Returning 16 keeps the incoming 257 out of the queue, because addDialog
                        // inserts only on 1 or 2; the dialog still receives 16 through handleFlag.
                        return 16;
                    case 4099:
                        showAbleDialog.handleFlag(2);
                        return 1;
                    default:
                        break;
                }
                break;
            }
            case 258: {
                switch (showAbleDialog.getDialogType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 258:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 4:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 257:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(16);
                        return conflictFlag;
                    case 4097:
                    case 4098:
                    case 4100:
                    case 4101:
                        return 1;
                    case 4099:
                        showAbleDialog.handleFlag(2);
                        return 1;
                    case 65537:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            }
            case 4097: {
                switch (showAbleDialog.getDialogType()) {
                    case 1:
                    case 2:
                    case 3:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 4:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 257:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(16);
                        return conflictFlag;
                    case 258:
                        showAbleDialog.handleFlag(1);
                        return conflictFlag;
                    case 4097:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 4098:
                    case 4100:
                    case 4101:
                        return 1;
                    case 4099:
                        showAbleDialog.handleFlag(2);
                        return 1;
                    case 65537:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            }
            case 4098: {
                switch (showAbleDialog.getDialogType()) {
                    case 1:
                    case 2:
                    case 3:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 4:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 257:
                        // Here the showable 257 is flagged 16 but stays in the queue, unlike the
                        // 4097 branch, which removes it first.
                        showAbleDialog.handleFlag(16);
                        return conflictFlag;
                    case 258:
                        showAbleDialog.handleFlag(1);
                        return conflictFlag;
                    case 4097:
                        showAbleDialog.handleFlag(1);
                        return conflictFlag;
                    case 4098:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 4099:
                        showAbleDialog.handleFlag(2);
                        return 1;
                    case 4100:
                    case 4101:
                    case 65537:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            }
            // An incoming 4099 against another 4099 flags the showable one 2 and returns 256, so
            // it is dropped; against any other type it flags the showable one 1 and is shown.
            case 4099: {
                if (showAbleDialog.getDialogType() == 4099) {
                    showAbleDialog.handleFlag(2);
                    return 256;
                }
                showAbleDialog.handleFlag(1);
                return conflictFlag;
            }
            case 4100: {
                switch (showAbleDialog.getDialogType()) {
                    case 1:
                    case 2:
                    case 3:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 257:
                        showAbleDialog.handleFlag(16);
                        return conflictFlag;
                    case 258:
                        showAbleDialog.handleFlag(1);
                        return conflictFlag;
                    case 4097:
                        showAbleDialog.handleFlag(1);
                        return conflictFlag;
                    case 4098:
                    case 4101:
                        showAbleDialog.handleFlag(16);
                        return conflictFlag;
                    case 4100:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 65537:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            }
            case 4101: {
                switch (showAbleDialog.getDialogType()) {
                    case 1:
                    case 2:
                    case 3:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 257:
                        showAbleDialog.handleFlag(16);
                        return conflictFlag;
                    case 258:
                        showAbleDialog.handleFlag(1);
                        return conflictFlag;
                    case 4097:
                        showAbleDialog.handleFlag(1);
                        return conflictFlag;
                    case 4098:
                    case 4100:
                        showAbleDialog.handleFlag(16);
                        return conflictFlag;
                    case 4101:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 65537:
                    case 1048577:
                        return 1;
                    default:
                        break;
                }
                break;
            }
            case 65537: {
                switch (showAbleDialog.getDialogType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 65537:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 4:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 257:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(16);
                        return conflictFlag;
                    case 258:
                    case 4097:
                    case 4098:
                    case 4100:
                    case 4101:
                        showAbleDialog.handleFlag(1);
                        return conflictFlag;
                    case 4099:
                        showAbleDialog.handleFlag(2);
                        return 1;
                    case 1048577:
                        showAbleDialog.handleFlag(2);
                        return 1;
                    default:
                        break;
                }
                break;
            }
            case 1048577: {
                switch (showAbleDialog.getDialogType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 1048577:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 4:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(256);
                        return conflictFlag;
                    case 257:
                        removeDialog(showAbleDialog);
                        showAbleDialog.handleFlag(16);
                        return conflictFlag;
                    case 258:
                    case 4097:
                    case 4098:
                    case 4100:
                    case 4101:
                    case 65537:
                        showAbleDialog.handleFlag(1);
                        return conflictFlag;
                    case 4099:
                        showAbleDialog.handleFlag(2);
                        return 1;
                    default:
                        break;
                }
                break;
            }
            default: {
                break;
            }
        }

        // Pairs with no entry above end here, such as incoming 4 against showable 4100, or any
        // incoming type not listed: the showable dialog is flagged 1 and the incoming one is
        // queued and shown.
        showAbleDialog.handleFlag(1);
        return conflictFlag;
    }

    @io.reactivex.annotations.NonNull
    public BoxLocationModel getBoxLocation() {
        // Returns the field as it stands, so a caller running before the startup load or a
        // setBoxLocation call gets null.
        return boxLocation;
    }

    public void setBoxLocation(BoxLocationModel boxLocation) {
        // The in-memory value changes at once, while the JSON write to preferences happens later
        // on an io thread.
        this.boxLocation = boxLocation;
        io.reactivex.Single.create(
                SaveBoxLocationCompletable.create(boxLocation)
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe(NoOpConsumer.getInstance(), PrintErrorConsumer.getInstance());
    }

    static void saveBoxLocation(BoxLocationModel boxLocation, io.reactivex.SingleEmitter emitter) throws Exception {
        // Stores the model as JSON under the same key that the constructor's load reads.
        PrefsHelper.putValue(QKApp.getInstance(), DIALOG_CONFIG_KEY, JsonUtils.toJson(boxLocation));
    }

    static void noOp(Object o) throws Exception {

    }

    /**
     * 当对话框被移除时，还有剩余的对话框，则显示剩余对话框
     */
    final void onDialogDismissed(DialogPresenter dialog) {
        // The dismissed dialog always leaves the queue, even when nothing else is shown
        // afterwards.
        removeDialog(dialog);
        if (dialogQueue == null || dialogQueue.isEmpty()) {
            return;
        }

        QKApp app = QKApp.getInstance();
        if (app == null) {
            return;
        }

        // Without a live, unfinished current activity, remaining dialogs stay queued until a later
        // addDialog, showNextDialog or dismissal.
        Activity activity = app.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        PageKeys.PageKey dialogContext = toDialogContext(activity);
        int size = dialogQueue.size();
        // Unlike showNextDialog, this scan does not check isHidden; it shows the first remaining
        // dialog, in type order, that matches the activity's page.
        for (int i = 0; i < size; i++) {
            DialogPresenter item = dialogQueue.get(i);
            if (item.matchesTarget(dialogContext)) {
                item.showIn(activity);
                break;
            }
        }
    }

    public interface StateListener{
        void onStateChanged(@DialogPresenter.DialogFlag int state);
    }

}
