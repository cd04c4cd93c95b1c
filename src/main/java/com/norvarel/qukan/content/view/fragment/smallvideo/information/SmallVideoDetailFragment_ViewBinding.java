/*
 * Binds SmallVideoDetailFragment's views from an inflated root view. The constructor looks up each
 * required view by id, casts it where the field needs a specific type, and writes it into the
 * fragment's field. Twelve of these views also get a debouncing click listener that forwards to
 * the fragment's single onClick, and those views are also kept in this object's own fields. A
 * missing id or a wrong view type makes Butter Knife throw during construction. unbind clears the
 * fragment's fields and then removes the listeners; a second call throws.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.fragment.smallvideo.view.InterceptRecycleView;
import com.norvarel.qukan.content.view.fragment.smallvideo.view.InterceptRelativeLayout;
import com.norvarel.qukan.utils.round.RoundTextView;
import com.norvarel.qukan.widgets.CircleImageView;

/**
 * 小视频详情
 *
 */
public class SmallVideoDetailFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; unbind sets it to null, and that null marks the binding as already
     * cleared.
     */
    private SmallVideoDetailFragment target;

    /**
     * Clickable views kept apart from the fragment's fields so that unbind can still remove their
     * listeners after those fields are nulled; each one matches a view given a listener in the
     * constructor.
     */
    private View imgBackView;
    private View tvSupportBottomView;
    private View tvUserNameToolBarView;
    private View imgMoreSettingView;
    private View imgUserHeadToolBarView;
    private View tvShareView;
    private View toolbarBackgroundView;
    private View tvAttentionToolBarView;
    private View tvCollectBottomView;
    private View tvLookCommentBottomView;
    private View tvWriteCommentBottomView;
    private View tvSendBottomView;

    @UiThread
    public SmallVideoDetailFragment_ViewBinding(final SmallVideoDetailFragment target, View source) {
        this.target = target;

        // Views without a click handler are found and cast in one step by findRequiredViewAsType.
        target.rcvSmallVideoDetail = Utils.findRequiredViewAsType(source, R.id.rcv_small_video_detail, "field 'rcvSmallVideoDetail'", InterceptRecycleView.class);
        target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", InterceptRelativeLayout.class);
        // Reused for each clickable view: findRequiredView fetches it, castView checks its type,
        // and the same object is then stored on the fragment and in this binding's field.
        View view;
        // The toolbar background stays a plain View, so it needs no cast.
        view = Utils.findRequiredView(source, R.id.view_toolbar_background, "field 'viewToolbarBackground' and method 'onClick'");
        target.viewToolbarBackground = view;
        toolbarBackgroundView = view;
        // The debouncing listener ignores clicks on any bound view that arrive after a click and
        // before the main thread turns clicks back on, so a fast double tap reaches onClick once;
        // every clickable view shares target.onClick, which must tell them apart by the view
        // passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The id and the field name differ here: the view with id img_small_video_share_toolbar is
        // stored in imgMoreSetting.
        view = Utils.findRequiredView(source, R.id.img_small_video_share_toolbar, "field 'imgMoreSetting' and method 'onClick'");
        target.imgMoreSetting = Utils.castView(view, R.id.img_small_video_share_toolbar, "field 'imgMoreSetting'", ImageView.class);
        imgMoreSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The toolbar avatar must be a CircleImageView; castView throws if the layout holds a
        // different type.
        view = Utils.findRequiredView(source, R.id.img_user_head_toolbar, "field 'imgUserHeadToolBar' and method 'onClick'");
        target.imgUserHeadToolBar = Utils.castView(view, R.id.img_user_head_toolbar, "field 'imgUserHeadToolBar'", CircleImageView.class);
        imgUserHeadToolBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_name_toolbar, "field 'tvUserNameToolBar' and method 'onClick'");
        target.tvUserNameToolBar = Utils.castView(view, R.id.tv_user_name_toolbar, "field 'tvUserNameToolBar'", TextView.class);
        tvUserNameToolBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The fan count text is display only and gets no listener.
        target.tvUserFanNumberToolBar = Utils.findRequiredViewAsType(source, R.id.tv_user_fan_number_toolbar, "field 'tvUserFanNumberToolBar'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_attention_toolbar, "field 'tvAttentionToolBar' and method 'onClick'");
        // tv_attention_toolbar must be a RoundTextView, as must tv_write_comment further down.
        target.tvAttentionToolBar = Utils.castView(view, R.id.tv_attention_toolbar, "field 'tvAttentionToolBar'", RoundTextView.class);
        tvAttentionToolBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
        target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
        tvShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bottom bar fields add a Bottom suffix that the ids lack; for example, id tv_support is
        // stored in tvSupportBottom.
        view = Utils.findRequiredView(source, R.id.tv_support, "field 'tvSupportBottom' and method 'onClick'");
        target.tvSupportBottom = Utils.castView(view, R.id.tv_support, "field 'tvSupportBottom'", TextView.class);
        tvSupportBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_collect, "field 'tvCollectBottom' and method 'onClick'");
        target.tvCollectBottom = Utils.castView(view, R.id.tv_collect, "field 'tvCollectBottom'", TextView.class);
        tvCollectBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_look_comment, "field 'tvLookCommentBottom' and method 'onClick'");
        target.tvLookCommentBottom = Utils.castView(view, R.id.tv_look_comment, "field 'tvLookCommentBottom'", TextView.class);
        tvLookCommentBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_write_comment, "field 'tvWriteCommentBottom' and method 'onClick'");
        target.tvWriteCommentBottom = Utils.castView(view, R.id.tv_write_comment, "field 'tvWriteCommentBottom'", RoundTextView.class);
        tvWriteCommentBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The comment edit row and its EditText get no listeners here.
        target.llEditCommentBottom = Utils.findRequiredViewAsType(source, R.id.ll_edit_comment, "field 'llEditCommentBottom'", LinearLayout.class);
        target.editCommentBottom = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editCommentBottom'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSendBottom' and method 'onClick'");
        target.tvSendBottom = Utils.castView(view, R.id.tv_send, "field 'tvSendBottom'", TextView.class);
        tvSendBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Plain View fields, like the toolbar background, are bound without any cast.
        target.viewCommentBottom = Utils.findRequiredView(source, R.id.view_comment_bottom, "field 'viewCommentBottom'");
        target.viewTopLine = Utils.findRequiredView(source, R.id.view_top_line, "field 'viewTopLine'");
        // rlBottomBAr and popBg must be RelativeLayouts; findRequiredViewAsType checks that type
        // before storing them.
        target.rlBottomBAr = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rlBottomBAr'", RelativeLayout.class);
        target.popBg = Utils.findRequiredViewAsType(source, R.id.rl_popup, "field 'popBg'", RelativeLayout.class);
        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target into a local before nulling the field so that the fragment's views can
        // still be cleared; the check makes a second unbind throw instead of touching cleared
        // state.
        SmallVideoDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops every view reference held on the fragment: the same twenty-two fields the
        // constructor filled.
        target.rcvSmallVideoDetail = null;
        target.rlToolbar = null;
        target.viewToolbarBackground = null;
        target.imgBack = null;
        target.imgMoreSetting = null;
        target.imgUserHeadToolBar = null;
        target.tvUserNameToolBar = null;
        target.tvUserFanNumberToolBar = null;
        target.tvAttentionToolBar = null;
        target.tvShare = null;
        target.tvSupportBottom = null;
        target.tvCollectBottom = null;
        target.tvLookCommentBottom = null;
        target.tvWriteCommentBottom = null;
        target.llEditCommentBottom = null;
        target.editCommentBottom = null;
        target.tvSendBottom = null;
        target.viewCommentBottom = null;
        target.viewTopLine = null;
        target.rlBottomBAr = null;
        target.popBg = null;
        target.mFlContent = null;

        // Listeners are removed through this binding's own references, since the fragment's fields
        // were just nulled; each reference is then dropped so that the binding holds no views.
        toolbarBackgroundView.setOnClickListener(null);
        toolbarBackgroundView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        imgMoreSettingView.setOnClickListener(null);
        imgMoreSettingView = null;
        imgUserHeadToolBarView.setOnClickListener(null);
        imgUserHeadToolBarView = null;
        tvUserNameToolBarView.setOnClickListener(null);
        tvUserNameToolBarView = null;
        tvAttentionToolBarView.setOnClickListener(null);
        tvAttentionToolBarView = null;
        tvShareView.setOnClickListener(null);
        tvShareView = null;
        tvSupportBottomView.setOnClickListener(null);
        tvSupportBottomView = null;
        tvCollectBottomView.setOnClickListener(null);
        tvCollectBottomView = null;
        tvLookCommentBottomView.setOnClickListener(null);
        tvLookCommentBottomView = null;
        tvWriteCommentBottomView.setOnClickListener(null);
        tvWriteCommentBottomView = null;
        tvSendBottomView.setOnClickListener(null);
        tvSendBottomView = null;
    }
}
