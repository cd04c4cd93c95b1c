/*
 * Binds LiberalMediaActivity's view fields and click handlers to a source view, which defaults to
 * the activity window's decor view. Each field is found by id through ButterKnife's Utils, which
 * throws when a required view is missing or has another type. The follow button, the more icon and
 * alm_view_back each get a DebouncingOnClickListener that forwards to onViewClicked. Those three
 * views are kept so unbind can detach their listeners. unbind may run only once: it clears the
 * target, nulls every bound field and removes the three listeners.
 */
package com.norvarel.qukan.content.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class LiberalMediaActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target means the binding was already released.
     */
    private LiberalMediaActivity target;

    /**
     * Kept only so unbind can remove their click listeners; the back view is held only here,
     * because the activity has no field for it.
     */
    private View followButtonView;
    private View moreView;
    private View backView;

    @UiThread
    public LiberalMediaActivity_ViewBinding(LiberalMediaActivity target) {
        // Uses the decor view as the source, so every id is looked up across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LiberalMediaActivity_ViewBinding(final LiberalMediaActivity target, View source) {
        this.target = target;

        View view;
        target.mLmTextNickName = Utils.findRequiredViewAsType(source, R.id.lm_text_nick_name, "field 'mLmTextNickName'", TextView.class);
        target.mLmTvTopShow = Utils.findRequiredViewAsType(source, R.id.lm_tv_top_show, "field 'mLmTvTopShow'", TextView.class);
        target.mLmTextType = Utils.findRequiredViewAsType(source, R.id.lm_text_type, "field 'mLmTextType'", TextView.class);
        target.mLmTextFans = Utils.findRequiredViewAsType(source, R.id.lm_text_fans, "field 'mLmTextFans'", TextView.class);
        target.mLmTextPvShow = Utils.findRequiredViewAsType(source, R.id.lm_text_pv_show, "field 'mLmTextPvShow'", TextView.class);
        target.mLmTextFavShow = Utils.findRequiredViewAsType(source, R.id.lm_text_fav_show, "field 'mLmTextFavShow'", TextView.class);
        target.mLmTextDescription = Utils.findRequiredViewAsType(source, R.id.lm_text_description, "field 'mLmTextDescription'", TextView.class);
        target.mLmSmarttab = Utils.findRequiredViewAsType(source, R.id.lm_smarttab, "field 'mLmSmarttab'", SmartTabLayout.class);
        target.mLmToolbar = Utils.findRequiredViewAsType(source, R.id.lm_toolbar, "field 'mLmToolbar'", Toolbar.class);
        target.mLmCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.lm_collapsing_toolbar_layout, "field 'mLmCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.mLmViewPager = Utils.findRequiredViewAsType(source, R.id.lm_viewPager, "field 'mLmViewPager'", MainTabViewPager.class);
        target.mLmCivIcon = Utils.findRequiredViewAsType(source, R.id.lm_civ_icon, "field 'mLmCivIcon'", CircleImageView.class);
        // The untyped lookup is used because this view needs both a typed field and a click
        // listener; the error message names both uses.
        view = Utils.findRequiredView(source, R.id.lm_btn_follow, "field 'mLmBtnFollow' and method 'onViewClicked'");
        target.mLmBtnFollow = Utils.castView(view, R.id.lm_btn_follow, "field 'mLmBtnFollow'", Button.class);
        followButtonView = view;
        // The debouncing listener drops repeat taps that come in quick succession before
        // forwarding to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLmFlShare = Utils.findRequiredViewAsType(source, R.id.lm_fl_share, "field 'mLmFlShare'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.lm_iv_more, "field 'mLmIvMore' and method 'onViewClicked'");
        target.mLmIvMore = Utils.castView(view, R.id.lm_iv_more, "field 'mLmIvMore'", ImageView.class);
        moreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mViewLlEmptyLm = Utils.findRequiredViewAsType(source, R.id.view_ll_empty_lm, "field 'mViewLlEmptyLm'", LinearLayout.class);
        target.mViewUnderline = Utils.findRequiredView(source, R.id.view_underline, "field 'mViewUnderline'");
        // Only a click handler is bound for this id; no field is set.
        view = Utils.findRequiredView(source, R.id.alm_view_back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LiberalMediaActivity target = this.target;
        // A second call throws instead of clearing the bindings twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLmTextNickName = null;
        target.mLmTvTopShow = null;
        target.mLmTextType = null;
        target.mLmTextFans = null;
        target.mLmTextPvShow = null;
        target.mLmTextFavShow = null;
        target.mLmTextDescription = null;
        target.mLmSmarttab = null;
        target.mLmToolbar = null;
        target.mLmCollapsingToolbarLayout = null;
        target.mLmViewPager = null;
        target.mLmCivIcon = null;
        target.mLmBtnFollow = null;
        target.mLmFlShare = null;
        target.mLmIvMore = null;
        target.mViewLlEmptyLm = null;
        target.mViewUnderline = null;

        // The listeners are removed so the views no longer call back into the activity.
        followButtonView.setOnClickListener(null);
        followButtonView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
