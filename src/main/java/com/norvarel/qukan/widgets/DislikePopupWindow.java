/*
 * Shows a full-width popup where the user picks dislike reasons from a two-column grid and
 * confirms them. init must run first: it inflates the layout, stores the context and wires the
 * cancel and confirm listeners, and every later setter relies on these. setData then fills the
 * adapter and keeps the title in step with the selection count. Confirm hands the adapter's
 * selected items to the reason callback before dismissing, and every dismiss restores the host
 * window's alpha. Dismiss events fan out through one internal listener to an optional user
 * listener and to the DialogPresenter callbacks, while showIn leaves the actual display to the
 * DislikeListener.
 */
package com.norvarel.qukan.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.dialog.DialogPresenter;
import com.norvarel.qukan.adapter.DislikeAdapter;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.json.NewDisLikeModel;
import com.norvarel.qukan.utils.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared popup for choosing dislike reasons. It also takes part in the DialogPresenter flow.
 */
public class DislikePopupWindow extends PopupWindow implements DialogPresenter {


    /**
     * Receives the selected reasons on confirm; it may stay null, in which case confirm only
     * dismisses.
     */
    private DislikeReasonCallback reasonCallback;
    private TextView titleView;
    private ImageView highlightView;
    private RecyclerView recyclerView;
    private TextView confirmView;
    /**
     * Created anew by each non-empty setData call; read on confirm and by the selection listener
     * to get the count.
     */
    private DislikeAdapter adapter;

    /**
     * Listener the caller passed to setOnDismissListener; internalDismissListener calls it rather
     * than it being registered directly.
     */
    private OnDismissListener userDismissListener;
    /**
     * Lazily created shared instance; it keeps whatever context the last init call stored.
     */
    private static DislikePopupWindow instance = null;

    private Context context;
    private View contentView;
    private LinearLayout contentLayout;
    /**
     * DialogPresenter dismiss callbacks; created on the first addDismissListener call, so it is
     * null until then.
     */
    private List<DismissListener> dismissCallbacks;

    private DislikeListener dislikeListener;

    /**
     * Creates the popup on first use and returns the same object afterwards, so data, callbacks
     * and context set by earlier callers carry over until they are replaced.
     */
    public static DislikePopupWindow getInstance() {
        if (instance == null) {
            instance = new DislikePopupWindow();
        }
        return instance;
    }

    public void setDislikeListener(DislikeListener listener) {
        dislikeListener = listener;
    }

    /**
     * Must be called before setData, startAnimation or setBackgroundAlpha, which use the views and
     * context stored here; calling it again inflates a fresh layout and replaces the content view.
     */
    public DislikePopupWindow init(Context context) {
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView = LayoutInflater.from(context).inflate(R.layout.dislike_popupwindow, null);
        setContentView(contentView);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_dislike_popwindow_content);
        highlightView = (ImageView) contentView.findViewById(R.id.iv_highlight_area);
        titleView = (TextView) contentView.findViewById(R.id.tv_unlike_title);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.unlike_recyclerView);
        confirmView = (TextView) contentView.findViewById(R.id.tv_unlike_confirm);
        highlightView.setOnClickListener(DislikeCancelListener.create(this));
        confirmView.setOnClickListener(DislikeConfirmListener.create(this));
        // A non-null background drawable together with focusable and outside-touchable lets
        // touches outside the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        return this;
    }

    void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * The callback runs before dismiss, so it fires ahead of the user dismiss listener and the
     * DialogPresenter callbacks.
     */
    void onConfirmClicked(View view) {
        if (reasonCallback != null) {
            reasonCallback.onReasonSelected(adapter.getSelectedItems());
        }
        dismiss();
    }

    /**
     * Plays a 500 ms slide by the given deltas together with a fade from transparent to opaque.
     * AnimationSet(true) makes both share one interpolator, and the set is attached to the content
     * layout rather than to the window.
     */
    public DislikePopupWindow startAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                fromXDelta, toXDelta, fromYDelta, toYDelta);
        translateAnimation.setDuration(500);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        contentLayout.setAnimation(animationSet);
        return this;

    }

    /**
     * Dims the host window to the given alpha; the stored context must be an Activity, since it is
     * cast to one. Every dismiss undoes this through restoreWindowAlpha.
     */
    public DislikePopupWindow setBackgroundAlpha(Float alpha) {
        Window mWindow = ((Activity) context).getWindow();
        WindowManager.LayoutParams mWindowParams = mWindow.getAttributes();
        mWindowParams.alpha = alpha;//透明度取值为0-1  1的话就是没有透明效果
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setAttributes(mWindowParams);
        return this;
    }

    /**
     * Puts the host window back to full opacity and clears the dim flag that setBackgroundAlpha
     * added; dismiss calls this each time.
     */
    private void restoreWindowAlpha() {
        Window mWindow = ((Activity) context).getWindow();
        WindowManager.LayoutParams mWindowParams = mWindow.getAttributes();
        mWindowParams.alpha = 1f;//透明度取值为0-1  1的话就是没有透明效果
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setAttributes(mWindowParams);
    }

    /**
     * An empty list returns null and leaves the previous adapter and title as they were, so
     * callers that chain calls must check the result. Otherwise a two-column vertical grid gets a
     * new adapter, and the title tracks the count: with 3 items selected it shows the number 3,
     * and at 0 it falls back to the default prompt.
     */
    public DislikePopupWindow setData(@NonNull List<NewDisLikeModel> data) {
        if (data.size() <= 0) {
            return null;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        adapter = new DislikeAdapter(data);
        recyclerView.setAdapter(adapter);
        addSpacingDecoration();
        adapter.notifyDataSetChanged();
        adapter.setSelectionListener(new DislikeAdapter.DislikeSelectionListener() {
            @Override
            public void onSelectionChanged(boolean selected) {
                if (adapter.getSelectedCount() != 0) {
                    titleView.setText("已选中" + adapter.getSelectedCount() + "项");
                } else {
                    titleView.setText("选择理由，精准屏蔽");
                }
            }
        });
        return this;
    }

    private void addSpacingDecoration() {
        // Passes DividerItemDecoration's VERTICAL constant as the orientation for
        // SpacingItemDecoration.
        SpacingItemDecoration decoration = new SpacingItemDecoration(context, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(decoration);
    }

    public Context getContext() {
        return this.context;
    }

	/**
	 * Restores the window alpha before the superclass dismisses, so cancel, confirm, cancelDialog
	 * and handleFlag all undim the host window.
	 */
	@Override
	public void dismiss() {
		restoreWindowAlpha();
		super.dismiss();
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

    public DislikePopupWindow setReasonCallback(DislikeReasonCallback reasonCallback) {
        this.reasonCallback = reasonCallback;
        return this;
	}

    /**
     * Always registers internalDismissListener with the superclass and keeps the given listener
     * aside, so the user listener and the DialogPresenter callbacks are notified from one place;
     * passing null only drops the user listener.
     */
    @Override
    public void setOnDismissListener(OnDismissListener dismissListener) {
        super.setOnDismissListener(internalDismissListener);
        userDismissListener = dismissListener;
    }

    /**
     * Does not show the popup itself: it hands this popup to the DislikeListener, and with no
     * listener set nothing happens. The context argument is not used.
     */
    @Override
    public void showIn(Context context) {
        if (dislikeListener != null) {
            dislikeListener.onSelect(DislikePopupWindow.this);
        }
    }

    @Override
    public void cancelDialog() {
        dismiss();
    }

    /**
     * Always returns null.
     */
    @Override
    public DialogPresenter buildDialog(Context context) {
        return null;
    }

    /**
     * Matches every page key.
     */
    @Override
    public boolean matchesTarget(PageKeys.PageKey pageKey) {
        return true;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public int getDialogType() {
        return 1048577;
    }

    /**
     * Flags 1, 16 and 256 dismiss the popup, but only while it is showing; any other flag is
     * ignored.
     */
    @Override
    public void handleFlag(int flag) {
        switch (flag) {
            case 1:
            case 16:
            case 256:
                if (isShowing())
                    cancelDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void removeDismissListener(@Nullable DismissListener liveCallback) {
        if (dismissCallbacks != null) {
            dismissCallbacks.remove(liveCallback);
        }
    }

    /**
     * Skips a callback that is already in the list. After adding one, it reruns
     * setOnDismissListener with the current user listener, so internalDismissListener is installed
     * even if no user listener was ever set.
     */
    @Override
    public void addDismissListener(@Nullable DismissListener liveCallback) {
        if (dismissCallbacks == null) {
            dismissCallbacks = new ArrayList<>();
        }
        if (!dismissCallbacks.contains(liveCallback)) {
            dismissCallbacks.add(liveCallback);
            setOnDismissListener(userDismissListener);
        }
    }

    /**
     * Calls the user listener first, then each DialogPresenter callback in list order, passing
     * this popup.
     */
    private OnDismissListener internalDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            if (userDismissListener != null) {
                userDismissListener.onDismiss();
			}
			if (dismissCallbacks != null) {
                for (int i = 0; i < dismissCallbacks.size(); i++) {
                    dismissCallbacks.get(i).onDismissed(DislikePopupWindow.this);
				}
			}

        }
    };

	/**
	 * Set through setReasonCallback and invoked only on confirm, before dismiss.
	 */
	public interface DislikeReasonCallback {
        /**
         * 返回所有选中的理由
		 */
        void onReasonSelected(String reason);
	}

    /**
     * Receives the popup from showIn; displaying it is up to the implementation.
     */
    public interface DislikeListener {
        void onSelect(DislikePopupWindow popup);
    }
}
