package com.norvarel.qukan.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.norvarel.qukan.R;

/**
 * Extends the SingleImageViewHolder binding. The super call first fills the SingleImageViewHolder and base fields, and
 * this constructor then fills LongImageViewHolder's hiding fields with the same views.
 */
public class LiberalMediaAdapter$LongImageViewHolder_ViewBinding extends LiberalMediaAdapter$SingleImageViewHolder_ViewBinding {
  private LiberalMediaAdapter.LongImageViewHolder target;

  @UiThread
  public LiberalMediaAdapter$LongImageViewHolder_ViewBinding(LiberalMediaAdapter.LongImageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mInewTextTitle = Utils.findRequiredViewAsType(source, R.id.inew_text_title, "field 'mInewTextTitle'", TextView.class);
    // This is the same view SingleImageViewHolder's binding took as NetworkImageView. LongImageViewHolder sizes it
    // through this field.
    target.mInewImgPic = Utils.findRequiredViewAsType(source, R.id.inew_img_pic, "field 'mInewImgPic'", ImageView.class);
    // item_long_pic must contain inew_img_play, which the SingleImageViewHolder layouts do not need.
    target.mInewImgPlay = Utils.findRequiredViewAsType(source, R.id.inew_img_play, "field 'mInewImgPlay'", ImageView.class);
    target.mInewTextVideoTime = Utils.findRequiredViewAsType(source, R.id.inew_text_video_time, "field 'mInewTextVideoTime'", TextView.class);
    target.mInewTextType = Utils.findRequiredViewAsType(source, R.id.inew_text_type, "field 'mInewTextType'", TextView.class);
    target.mInewTextFrom = Utils.findRequiredViewAsType(source, R.id.inew_text_from, "field 'mInewTextFrom'", TextView.class);
    target.mInewTextRead = Utils.findRequiredViewAsType(source, R.id.inew_text_read, "field 'mInewTextRead'", TextView.class);
    target.mInewTextComment = Utils.findRequiredViewAsType(source, R.id.inew_text_comment, "field 'mInewTextComment'", TextView.class);
    target.mInewTextTime = Utils.findRequiredViewAsType(source, R.id.inew_text_time, "field 'mInewTextTime'", TextView.class);
    target.mInewImgDelete = Utils.findRequiredViewAsType(source, R.id.inew_img_delete, "field 'mInewImgDelete'", ImageView.class);
    target.mInewLinBottom = Utils.findRequiredViewAsType(source, R.id.inew_lin_bottom, "field 'mInewLinBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LiberalMediaAdapter.LongImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind throws before any field changes.
    this.target = null;

    target.mInewTextTitle = null;
    target.mInewImgPic = null;
    target.mInewImgPlay = null;
    target.mInewTextVideoTime = null;
    target.mInewTextType = null;
    target.mInewTextFrom = null;
    target.mInewTextRead = null;
    target.mInewTextComment = null;
    target.mInewTextTime = null;
    target.mInewImgDelete = null;
    target.mInewLinBottom = null;

    // Clears SingleImageViewHolder's fields next, and then the base fields.
    super.unbind();
  }
}
