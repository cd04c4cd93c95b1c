/*
 * Binds the seven shared row views of LiberalMediaAdapter.BaseNewsViewHolder from an inflated row
 * and later releases them. The constructor looks up each view by id and stores it in the matching
 * holder field. unbind clears those fields and drops the holder, and it can succeed only once per
 * binding.
 */
package com.norvarel.qukan.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;

public class LiberalMediaAdapter$BaseNewsViewHolder_ViewBinding implements Unbinder {
  private LiberalMediaAdapter.BaseNewsViewHolder target;

  @UiThread
  public LiberalMediaAdapter$BaseNewsViewHolder_ViewBinding(LiberalMediaAdapter.BaseNewsViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so every row layout bound this way must contain all seven ids.
    target.mInewTextTitle = Utils.findRequiredViewAsType(source, R.id.inew_text_title, "field 'mInewTextTitle'", TextView.class);
    target.mInewTextFrom = Utils.findRequiredViewAsType(source, R.id.inew_text_from, "field 'mInewTextFrom'", TextView.class);
    target.mInewTextRead = Utils.findRequiredViewAsType(source, R.id.inew_text_read, "field 'mInewTextRead'", TextView.class);
    target.mInewTextComment = Utils.findRequiredViewAsType(source, R.id.inew_text_comment, "field 'mInewTextComment'", TextView.class);
    target.mInewTextTime = Utils.findRequiredViewAsType(source, R.id.inew_text_time, "field 'mInewTextTime'", TextView.class);
    target.mInewImgDelete = Utils.findRequiredViewAsType(source, R.id.inew_img_delete, "field 'mInewImgDelete'", ImageView.class);
    target.mInewTextType = Utils.findRequiredViewAsType(source, R.id.inew_text_type, "field 'mInewTextType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiberalMediaAdapter.BaseNewsViewHolder target = this.target;
    // target is cleared before the fields are, so a second unbind call stops at this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInewTextTitle = null;
    target.mInewTextFrom = null;
    target.mInewTextRead = null;
    target.mInewTextComment = null;
    target.mInewTextTime = null;
    target.mInewImgDelete = null;
    target.mInewTextType = null;
  }
}
