/*
 * Links AttentionFragment's five @BindView fields to views in its inflated layout, and clears them
 * again. ButterKnife.bind in initView creates this binder; the constructor throws if any id is
 * missing or has the wrong view type. unbind, called from onDestroyView, sets every field back to
 * null.
 */
package com.norvarel.qukan.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.AttentionEmptyView;

import my.lee.android.l.AdvancedRecyclerView;

public class AttentionFragment_ViewBinding implements Unbinder {

    /**
     * Held until unbind, so the fragment is reachable only while it is bound.
     */
    private AttentionFragment target;

    @UiThread
    public AttentionFragment_ViewBinding(AttentionFragment target, View source) {
        this.target = target;
        target.mFaImgAddMore = Utils.findRequiredViewAsType(source, R.id.fattention_img_add_more, "field 'mFaImgAddMore'", ImageView.class);
        target.mFaView = Utils.findRequiredViewAsType(source, R.id.fattention_view, "field 'mFaView'", LinearLayout.class);
        target.mFaRecyclerView = Utils.findRequiredViewAsType(source, R.id.fattention_list, "field 'mFaRecyclerView'", AdvancedRecyclerView.class);
        target.mFaEmptyView = Utils.findRequiredViewAsType(source, R.id.fattention_view_empty, "field 'mFaEmptyView'", AttentionEmptyView.class);
        target.mFaViewLl = Utils.findRequiredViewAsType(source, R.id.fattention_view_ll, "field 'mFaViewLl'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AttentionFragment target = this.target;
        // A second unbind throws, because the target was already cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFaImgAddMore = null;
        target.mFaView = null;
        target.mFaRecyclerView = null;
        target.mFaEmptyView = null;
        target.mFaViewLl = null;
    }
}
