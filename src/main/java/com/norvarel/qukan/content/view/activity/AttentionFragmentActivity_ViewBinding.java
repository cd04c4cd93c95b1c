/*
 * Butter Knife view binding for AttentionFragmentActivity. The constructor looks up
 * ll_attention_content under the given root, which is the window's decor view by default, and
 * assigns it to the activity's field; unbind clears that field. unbind can run only once, because
 * it nulls the target and a second call throws.
 */
package com.norvarel.qukan.content.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

public class AttentionFragmentActivity_ViewBinding implements Unbinder{

    private AttentionFragmentActivity target;

    @UiThread
    public AttentionFragmentActivity_ViewBinding(AttentionFragmentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AttentionFragmentActivity_ViewBinding(AttentionFragmentActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is absent or has the wrong type, and the
        // quoted field name is used in that error message.
        target.mLlAttentionContent = Utils.findRequiredViewAsType(source, R.id.ll_attention_content, "field 'mLlAttentionContent'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AttentionFragmentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlAttentionContent = null;
    }
}
