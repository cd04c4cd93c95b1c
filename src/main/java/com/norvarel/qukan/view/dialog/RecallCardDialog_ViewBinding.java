/*
 * Connects a RecallCardDialog to its views. It looks up each bound view by id under the given root
 * view (the decor view by default), assigns the dialog's six fields, and routes clicks on the
 * close and confirm views to onViewClicked. unbind undoes all of this and may run only once.
 */
package com.norvarel.qukan.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.CircleImageView;

public class RecallCardDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind reads null here as a sign that it has
     * already run.
     */
    private RecallCardDialog target;
    /**
     * The close and confirm views are kept so that unbind can detach their click listeners.
     */
    private View closeView;
    private View confirmView;

    @UiThread
    public RecallCardDialog_ViewBinding(RecallCardDialog recallCardDialog) {
        // The dialog's window must already exist, so RecallCardDialog sets its content view before
        // it binds.
        this(recallCardDialog, recallCardDialog.getWindow().getDecorView( ));
    }

    @UiThread
    public RecallCardDialog_ViewBinding(RecallCardDialog recallCardDialog, View view) {
        this.target = recallCardDialog;
        recallCardDialog.mIvRecallAvatar = Utils.findRequiredViewAsType(view, R.id.iv_recall_avatar, "field 'mIvRecallAvatar'", CircleImageView.class);
        // findRequiredView and castView throw if the id is absent or the view has another type.
        // The quoted text names the field and method in that error.
        View findRequiredView = Utils.findRequiredView(view, R.id.iv_recall_close, "field 'mIvRecallClose' and method 'onViewClicked'");
        recallCardDialog.mIvRecallClose = Utils.castView(findRequiredView, R.id.iv_recall_close, "field 'mIvRecallClose'", ImageView.class);

        closeView = findRequiredView;
        // The debouncing listener drops clicks that come in quick succession, so one tap does not
        // run onViewClicked twice.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                recallCardDialog.onViewClicked(view);
            }
        });
        recallCardDialog.mNickname = Utils.findRequiredViewAsType(view, R.id.tv_recall_nickname, "field 'mNickname'", TextView.class);
        recallCardDialog.mTvRecallTitle = Utils.findRequiredViewAsType(view, R.id.tv_recall_title, "field 'mTvRecallTitle'", TextView.class);
        recallCardDialog.mTvRecallDescription = Utils.findRequiredViewAsType(view, R.id.tv_recall_description, "field 'mTvRecallDescription'", TextView.class);
        View findRequiredView2 = Utils.findRequiredView(view, R.id.btn_recall_confirm, "field 'mBtnRecallConfirm' and method 'onViewClicked'");
        recallCardDialog.mBtnRecallConfirm = Utils.castView(findRequiredView2, R.id.btn_recall_confirm, "field 'mBtnRecallConfirm'", Button.class);

        confirmView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                recallCardDialog.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RecallCardDialog recallCardDialog = this.target;
        if (recallCardDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        recallCardDialog.mIvRecallAvatar = null;
        recallCardDialog.mIvRecallClose = null;
        recallCardDialog.mNickname = null;
        recallCardDialog.mTvRecallTitle = null;
        recallCardDialog.mTvRecallDescription = null;
        recallCardDialog.mBtnRecallConfirm = null;
        // Clearing the listeners stops the views from holding on to the dialog through the
        // anonymous listener classes.
        closeView.setOnClickListener(null);
        closeView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
