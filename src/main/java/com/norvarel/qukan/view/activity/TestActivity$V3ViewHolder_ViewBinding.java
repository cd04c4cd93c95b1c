/*
 * Binds and releases the nine views of one TestActivity.V3ViewHolder row. The constructor looks up
 * each view by id inside the row's root view and stores it in the matching holder field, and
 * unbind later nulls those fields. The target field also records whether the row is bound, so
 * unbind can succeed only once per binding.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

public class TestActivity$V3ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings are already gone.
     */
    private TestActivity.V3ViewHolder target;

    @UiThread
    public TestActivity$V3ViewHolder_ViewBinding(TestActivity.V3ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view has another type, and the
        // quoted text names the field in that error.
        target.mInewImgPic = Utils.findRequiredViewAsType(source, R.id.inew_img_pic, "field 'mInewImgPic'", ImageView.class);
        target.mInewImgPlay = Utils.findRequiredViewAsType(source, R.id.inew_img_play, "field 'mInewImgPlay'", ImageView.class);
        target.mInewTextTitle = Utils.findRequiredViewAsType(source, R.id.inew_text_title, "field 'mInewTextTitle'", TextView.class);
        target.mInewTextType = Utils.findRequiredViewAsType(source, R.id.inew_text_type, "field 'mInewTextType'", TextView.class);
        target.mInewTextFrom = Utils.findRequiredViewAsType(source, R.id.inew_text_from, "field 'mInewTextFrom'", TextView.class);
        target.mInewTextRead = Utils.findRequiredViewAsType(source, R.id.inew_text_read, "field 'mInewTextRead'", TextView.class);
        target.mInewTextComment = Utils.findRequiredViewAsType(source, R.id.inew_text_comment, "field 'mInewTextComment'", TextView.class);
        target.mInewTextTime = Utils.findRequiredViewAsType(source, R.id.inew_text_time, "field 'mInewTextTime'", TextView.class);
        target.mInewImgDelete = Utils.findRequiredViewAsType(source, R.id.inew_img_delete, "field 'mInewImgDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TestActivity.V3ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a repeated unbind stops at the guard above
        // instead of running again.
        this.target = null;

        target.mInewImgPic = null;
        target.mInewImgPlay = null;
        target.mInewTextTitle = null;
        target.mInewTextType = null;
        target.mInewTextFrom = null;
        target.mInewTextRead = null;
        target.mInewTextComment = null;
        target.mInewTextTime = null;
        target.mInewImgDelete = null;
    }
}
