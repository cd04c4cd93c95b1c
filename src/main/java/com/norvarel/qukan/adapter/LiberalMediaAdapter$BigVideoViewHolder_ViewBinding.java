package com.norvarel.qukan.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.norvarel.qukan.R;

/**
 * Extends the SingleImageViewHolder binding on item_big_or_no, so that layout must satisfy both this binding
 * and SingleImageViewHolder's.
 */
public class LiberalMediaAdapter$BigVideoViewHolder_ViewBinding extends LiberalMediaAdapter$SingleImageViewHolder_ViewBinding {
  private LiberalMediaAdapter.BigVideoViewHolder target;

  @UiThread
  public LiberalMediaAdapter$BigVideoViewHolder_ViewBinding(LiberalMediaAdapter.BigVideoViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mInewTextTitle = Utils.findRequiredViewAsType(source, R.id.inew_text_title, "field 'mInewTextTitle'", TextView.class);
    // The BigVideoViewHolder constructor hides this view right after binding.
    target.mInewImgPic = Utils.findRequiredViewAsType(source, R.id.inew_img_pic, "field 'mInewImgPic'", ImageView.class);
    // bindBigVideoItem shows the play icon only for content type 3.
    target.mInewImgPlay = Utils.findRequiredViewAsType(source, R.id.inew_img_play, "field 'mInewImgPlay'", ImageView.class);
    target.mInewTextVideoTime = Utils.findRequiredViewAsType(source, R.id.inew_text_video_time, "field 'mInewTextVideoTime'", TextView.class);
    target.mInewTextPicCount = Utils.findRequiredViewAsType(source, R.id.inew_text_pic_count, "field 'mInewTextPicCount'", TextView.class);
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
    LiberalMediaAdapter.BigVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind throws before any field changes.
    this.target = null;

    target.mInewTextTitle = null;
    target.mInewImgPic = null;
    target.mInewImgPlay = null;
    target.mInewTextVideoTime = null;
    target.mInewTextPicCount = null;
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
