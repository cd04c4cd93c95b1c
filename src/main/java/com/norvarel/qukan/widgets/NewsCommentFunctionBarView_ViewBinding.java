/*
 * Binds the comment bar's view fields. The constructor looks up each view id in a source view and
 * assigns the view, cast to its field type, to the matching field of the target; unbind sets all
 * twelve fields back to null. Lookups go through ButterKnife's findRequiredViewAsType, which
 * throws an exception naming the field when a view is absent.
 */
package com.norvarel.qukan.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.content.R;

public class NewsCommentFunctionBarView_ViewBinding implements Unbinder {
    /**
     * Set while the bindings are live; null after unbind, which marks them as cleared.
     */
    private NewsCommentFunctionBarView target;

    @UiThread
    public NewsCommentFunctionBarView_ViewBinding(NewsCommentFunctionBarView target) {
        // The bar itself is the source view, since its children are inflated into it.
        this(target, target);
    }

    @UiThread
    public NewsCommentFunctionBarView_ViewBinding(NewsCommentFunctionBarView target, View source) {
        this.target = target;

        target.ll_interact_function_container = Utils.findRequiredViewAsType(source, R.id.ll_interact_function_container, "field 'll_interact_function_container'", LinearLayout.class);
        target.rl_comment_container = Utils.findRequiredViewAsType(source, R.id.rl_comment_container, "field 'rl_comment_container'", RelativeLayout.class);
        target.tv_add_comment = Utils.findRequiredViewAsType(source, R.id.tv_add_comment, "field 'tv_add_comment'", TextView.class);
        target.img_share = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'img_share'", ImageView.class);
        target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
        target.img_msg = Utils.findRequiredViewAsType(source, R.id.img_msg, "field 'img_msg'", ImageView.class);
        target.tv_msg_count = Utils.findRequiredViewAsType(source, R.id.tv_msg_count, "field 'tv_msg_count'", TextView.class);
        target.img_star = Utils.findRequiredViewAsType(source, R.id.img_star, "field 'img_star'", ImageView.class);
        target.img_more = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'img_more'", ImageView.class);
        target.ll_edit_comment_container = Utils.findRequiredViewAsType(source, R.id.ll_edit_comment_container, "field 'll_edit_comment_container'", LinearLayout.class);
        target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", EditText.class);
        target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsCommentFunctionBarView target = this.target;
        // A second unbind throws instead of doing nothing; the bar drops its Unbinder after one
        // call to avoid this.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After the fields are nulled, any use of the bar's views without a new bind fails with a
        // NullPointerException.
        target.ll_interact_function_container = null;
        target.rl_comment_container = null;
        target.tv_add_comment = null;
        target.img_share = null;
        target.img_back = null;
        target.img_msg = null;
        target.tv_msg_count = null;
        target.img_star = null;
        target.img_more = null;
        target.ll_edit_comment_container = null;
        target.et_comment = null;
        target.btn_send = null;
    }
}
