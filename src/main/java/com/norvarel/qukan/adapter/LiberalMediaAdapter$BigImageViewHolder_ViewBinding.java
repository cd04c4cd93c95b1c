package com.norvarel.qukan.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;

/**
 * Fills BigImageViewHolder's own fields, which hide the base fields of the same names. The super call
 * binds those base fields, so both sets refer to the same views.
 */
public class LiberalMediaAdapter$BigImageViewHolder_ViewBinding extends LiberalMediaAdapter$BaseNewsViewHolder_ViewBinding {
  private LiberalMediaAdapter.BigImageViewHolder target;

  @UiThread
  public LiberalMediaAdapter$BigImageViewHolder_ViewBinding(LiberalMediaAdapter.BigImageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mInewTextTitle = Utils.findRequiredViewAsType(source, R.id.inew_text_title, "field 'mInewTextTitle'", TextView.class);
    // item_big_or_no must hold this id as a NetworkImageView, or the lookup throws.
    target.mInewImgPic = Utils.findRequiredViewAsType(source, R.id.inew_img_pic, "field 'mInewImgPic'", NetworkImageView.class);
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
    LiberalMediaAdapter.BigImageViewHolder target = this.target;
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

    // Called last so the base fields are cleared too. The base unbind is marked CallSuper.
    super.unbind();
  }
}
