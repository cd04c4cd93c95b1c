/*
 * Binds LiberalMediaActivity's annotated view fields to views in its layout and routes clicks on
 * the follow button, the more icon and the back view to onViewClicked. The constructor looks up
 * each view by id under the given root. unbind clears every field and click listener, after which
 * a second unbind throws.
 */
package com.norvarel.qukan.view.activity;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.MainTabViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class LiberalMediaActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private LiberalMediaActivity target;

    /**
     * These three views are kept so that unbind can remove their click listeners; the back view
     * has no matching field in the activity.
     */
    private View followButtonView;
    private View backView;
    private View moreView;

    @UiThread
    public LiberalMediaActivity_ViewBinding(LiberalMediaActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set for the lookups to find anything.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LiberalMediaActivity_ViewBinding(final LiberalMediaActivity target, View source) {
        this.target = target;

        // Butter Knife's required lookups throw if the id is missing or the view has another type;
        // the quoted text names the field in that error.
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
        followButtonView = Utils.findRequiredView(source, R.id.lm_btn_follow, "field 'mLmBtnFollow' and method 'onViewClicked'");
        target.mLmBtnFollow = Utils.castView(followButtonView, R.id.lm_btn_follow, "field 'mLmBtnFollow'", Button.class);
        // DebouncingOnClickListener ignores extra clicks that arrive before it re-enables itself,
        // so a rapid double tap does not reach onViewClicked twice.
        followButtonView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLmFlShare = Utils.findRequiredViewAsType(source, R.id.lm_fl_share, "field 'mLmFlShare'", FrameLayout.class);
        moreView = Utils.findRequiredView(source, R.id.lm_iv_more, "field 'mLmIvMore' and method 'onViewClicked'");
        target.mLmIvMore = Utils.castView(moreView, R.id.lm_iv_more, "field 'mLmIvMore'", ImageView.class);
        moreView.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mViewLlEmptyLm = Utils.findRequiredViewAsType(source, R.id.view_ll_empty_lm, "field 'mViewLlEmptyLm'", LinearLayout.class);
        target.mViewUnderline = Utils.findRequiredView(source, R.id.view_underline, "field 'mViewUnderline'");
        // The back view is looked up only for its click handler; there is no field to assign it
        // to.
        backView = Utils.findRequiredView(source, R.id.alm_view_back, "method 'onViewClicked'");

        backView.setOnClickListener(new DebouncingOnClickListener(){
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
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

        // Removing the listeners means the views no longer hold a reference back to the activity.
        followButtonView.setOnClickListener(null);
        followButtonView = null;
        moreView.setOnClickListener(null);
        moreView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
