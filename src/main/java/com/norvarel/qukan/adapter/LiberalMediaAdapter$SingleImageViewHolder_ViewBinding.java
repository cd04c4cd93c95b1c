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
 * Used for item_right and item_left2right, and through super for LongImageViewHolder and BigVideoViewHolder. All
 * four layouts therefore need these ids with these types.
 */
public class LiberalMediaAdapter$SingleImageViewHolder_ViewBinding extends LiberalMediaAdapter$BaseNewsViewHolder_ViewBinding {
  private LiberalMediaAdapter.SingleImageViewHolder target;

  @UiThread
  public LiberalMediaAdapter$SingleImageViewHolder_ViewBinding(LiberalMediaAdapter.SingleImageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Bound as NetworkImageView. The subclass bindings take the same view again as ImageView, so
    // every layout here needs a NetworkImageView.
    target.mInewImgPic = Utils.findRequiredViewAsType(source, R.id.inew_img_pic, "field 'mInewImgPic'", NetworkImageView.class);
    target.mInewTextVideoTime = Utils.findRequiredViewAsType(source, R.id.inew_text_video_time, "field 'mInewTextVideoTime'", TextView.class);
    target.mInewTextType = Utils.findRequiredViewAsType(source, R.id.inew_text_type, "field 'mInewTextType'", TextView.class);
    target.mInewTextFrom = Utils.findRequiredViewAsType(source, R.id.inew_text_from, "field 'mInewTextFrom'", TextView.class);
    target.mInewTextRead = Utils.findRequiredViewAsType(source, R.id.inew_text_read, "field 'mInewTextRead'", TextView.class);
    target.mInewTextComment = Utils.findRequiredViewAsType(source, R.id.inew_text_comment, "field 'mInewTextComment'", TextView.class);
    target.mInewTextTime = Utils.findRequiredViewAsType(source, R.id.inew_text_time, "field 'mInewTextTime'", TextView.class);
    target.mInewImgDelete = Utils.findRequiredViewAsType(source, R.id.inew_img_delete, "field 'mInewImgDelete'", ImageView.class);
    // TitleLayoutListener moves this bar, so each side-picture layout needs it.
    target.mInewLinBottom = Utils.findRequiredViewAsType(source, R.id.inew_lin_bottom, "field 'mInewLinBottom'", LinearLayout.class);
    target.mInewTextTitle = Utils.findRequiredViewAsType(source, R.id.inew_text_title, "field 'mInewTextTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LiberalMediaAdapter.SingleImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInewImgPic = null;
    target.mInewTextVideoTime = null;
    target.mInewTextType = null;
    target.mInewTextFrom = null;
    target.mInewTextRead = null;
    target.mInewTextComment = null;
    target.mInewTextTime = null;
    target.mInewImgDelete = null;
    target.mInewLinBottom = null;
    target.mInewTextTitle = null;

    // Called last so the base fields are cleared too.
    super.unbind();
  }
}
