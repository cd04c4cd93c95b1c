/*
 * Binds the views of the small-video detail fragment's layout into that fragment's fields and
 * routes clicks on the toolbar and bottom-bar views to the fragment's single onClick(View) method.
 * The constructor looks up each required view by id in the given root, casting where a specific
 * widget type is needed. It keeps its own reference to every view it gave a click listener. unbind
 * later nulls the fragment's fields and removes those listeners, and it may run only once per
 * binding. Because all clickable views share one handler, the fragment's onClick has to tell them
 * apart by id.
 */
package com.norvarel.qukan.view.fragment.smallvideo.information;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.utils.round.RoundTextView;
import com.norvarel.qukan.view.fragment.smallvideo.view.InterceptRecycleView;
import com.norvarel.qukan.view.fragment.smallvideo.view.InterceptRelativeLayout;
import com.norvarel.qukan.widgets.CircleImageView;

/**
 * 描述：视频详情
 */
public class SmallVideoDetailFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled in; unbind sets this to null, which marks the binding as
     * released.
     */
    private SmallVideoDetailFragment target;

    /**
     * Each view that received a click listener is held here so unbind can remove the listener
     * after the fragment's own fields are already nulled.
     */
    private View toolbarBackgroundView;
    private View backView;
    private View moreSettingView;
    private View userHeadView;
    private View userNameView;
    private View attentionView;
    private View shareView;
    private View supportView;
    private View collectView;
    private View lookCommentView;
    private View writeCommentView;
    private View sendView;

    /**
     * Must run on the main thread since it touches views. A missing id in source makes the lookup
     * throw with the quoted field name in its message, so the layout must contain every view
     * listed here.
     */
    @UiThread
    public SmallVideoDetailFragment_ViewBinding(final SmallVideoDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType finds and casts in one step, so a view of the wrong class fails
        // here rather than later inside the fragment.
        target.rcvSmallVideoDetail = Utils.findRequiredViewAsType(source, R.id.rcv_small_video_detail, "field 'rcvSmallVideoDetail'", InterceptRecycleView.class);
        target.rlToolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rlToolbar'", InterceptRelativeLayout.class);
        // Temporary reused for each clickable view: found once, stored into the fragment field,
        // remembered locally for unbind, then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.view_toolbar_background, "field 'viewToolbarBackground' and method 'onClick'");
        // Stored without a cast because the fragment field is a plain View.
        target.viewToolbarBackground = view;
        toolbarBackgroundView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap reaches
        // target.onClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
        // castView checks the found view against the expected class, so changing the widget type
        // in the layout fails at bind time.
        target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The lookup goes by id, not by the field name, so imgMoreSetting receives the view with
        // id img_small_video_share_toolbar.
        view = Utils.findRequiredView(source, R.id.img_small_video_share_toolbar, "field 'imgMoreSetting' and method 'onClick'");
        target.imgMoreSetting = Utils.castView(view, R.id.img_small_video_share_toolbar, "field 'imgMoreSetting'", ImageView.class);
        moreSettingView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_user_head_toolbar, "field 'imgUserHeadToolBar' and method 'onClick'");
        target.imgUserHeadToolBar = Utils.castView(view, R.id.img_user_head_toolbar, "field 'imgUserHeadToolBar'", CircleImageView.class);
        userHeadView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_name_toolbar, "field 'tvUserNameToolBar' and method 'onClick'");
        target.tvUserNameToolBar = Utils.castView(view, R.id.tv_user_name_toolbar, "field 'tvUserNameToolBar'", TextView.class);
        userNameView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound without a click handler, so no local reference is kept and unbind only nulls the
        // field.
        target.tvUserFanNumberToolBar = Utils.findRequiredViewAsType(source, R.id.tv_user_fan_number_toolbar, "field 'tvUserFanNumberToolBar'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_attention_toolbar, "field 'tvAttentionToolBar' and method 'onClick'");
        // Cast to RoundTextView, as is tvWriteCommentBottom below; a plain TextView at this id
        // would fail the cast.
        target.tvAttentionToolBar = Utils.castView(view, R.id.tv_attention_toolbar, "field 'tvAttentionToolBar'", RoundTextView.class);
        attentionView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
        target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", TextView.class);
        shareView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_support, "field 'tvSupportBottom' and method 'onClick'");
        target.tvSupportBottom = Utils.castView(view, R.id.tv_support, "field 'tvSupportBottom'", TextView.class);
        supportView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_collect, "field 'tvCollectBottom' and method 'onClick'");
        target.tvCollectBottom = Utils.castView(view, R.id.tv_collect, "field 'tvCollectBottom'", TextView.class);
        collectView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_look_comment, "field 'tvLookCommentBottom' and method 'onClick'");
        target.tvLookCommentBottom = Utils.castView(view, R.id.tv_look_comment, "field 'tvLookCommentBottom'", TextView.class);
        lookCommentView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_write_comment, "field 'tvWriteCommentBottom' and method 'onClick'");
        target.tvWriteCommentBottom = Utils.castView(view, R.id.tv_write_comment, "field 'tvWriteCommentBottom'", RoundTextView.class);
        writeCommentView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The comment-input row and its EditText get no listener and are only assigned.
        target.llEditCommentBottom = Utils.findRequiredViewAsType(source, R.id.ll_edit_comment, "field 'llEditCommentBottom'", LinearLayout.class);
        target.editCommentBottom = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editCommentBottom'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSendBottom' and method 'onClick'");
        target.tvSendBottom = Utils.castView(view, R.id.tv_send, "field 'tvSendBottom'", TextView.class);
        sendView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The last three bindings also carry no listener; viewCommentBottom and viewTopLine are
        // kept as plain View.
        target.viewCommentBottom = Utils.findRequiredView(source, R.id.view_comment_bottom, "field 'viewCommentBottom'");
        target.viewTopLine = Utils.findRequiredView(source, R.id.view_top_line, "field 'viewTopLine'");
        target.popBg = Utils.findRequiredViewAsType(source, R.id.rl_popup, "field 'popBg'", RelativeLayout.class);
    }

    /**
     * CallSuper: a subclass overriding unbind has to call this method, or the fields and listeners
     * stay set.
     */
    @Override
    @android.support.annotation.CallSuper
    public void unbind() {
        SmallVideoDetailFragment target = this.target;
        // A second call throws, because target and the stored views were already nulled by the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later call sees the released state.
        this.target = null;

        // Dropping the fragment's references means it no longer holds the inflated view tree
        // through these fields.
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
        target.popBg = null;

        // Each anonymous listener captures the fragment through the final target parameter.
        // Removing it stops a view that outlives the binding from keeping the fragment reachable.
        toolbarBackgroundView.setOnClickListener(null);
        // The local reference is dropped after its listener is removed; each clickable view
        // follows the same two steps.
        toolbarBackgroundView = null;
        backView.setOnClickListener(null);
        backView = null;
        moreSettingView.setOnClickListener(null);
        moreSettingView = null;
        userHeadView.setOnClickListener(null);
        userHeadView = null;
        userNameView.setOnClickListener(null);
        userNameView = null;
        attentionView.setOnClickListener(null);
        attentionView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        supportView.setOnClickListener(null);
        supportView = null;
        collectView.setOnClickListener(null);
        collectView = null;
        lookCommentView.setOnClickListener(null);
        lookCommentView = null;
        writeCommentView.setOnClickListener(null);
        writeCommentView = null;
        sendView.setOnClickListener(null);
        sendView = null;
    }
}
