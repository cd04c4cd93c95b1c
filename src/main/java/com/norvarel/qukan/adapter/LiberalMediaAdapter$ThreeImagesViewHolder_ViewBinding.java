package com.norvarel.qukan.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;

/**
 * Fills ThreeImagesViewHolder's own fields. The super call binds the hidden base fields with the same views,
 * and bindCommonFields relies on those.
 */
public class LiberalMediaAdapter$ThreeImagesViewHolder_ViewBinding extends LiberalMediaAdapter$BaseNewsViewHolder_ViewBinding {
  private LiberalMediaAdapter.ThreeImagesViewHolder target;

  @UiThread
  public LiberalMediaAdapter$ThreeImagesViewHolder_ViewBinding(LiberalMediaAdapter.ThreeImagesViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mInewTextTitle = Utils.findRequiredViewAsType(source, R.id.inew_text_title, "field 'mInewTextTitle'", TextView.class);
    // In order, these three take cover[0] to cover[2]. item_more_pic must hold all three ids as
    // NetworkImageView.
    target.mInewImgPic0 = Utils.findRequiredViewAsType(source, R.id.inew_img_pic0, "field 'mInewImgPic0'", NetworkImageView.class);
    target.mInewImgPic1 = Utils.findRequiredViewAsType(source, R.id.inew_img_pic1, "field 'mInewImgPic1'", NetworkImageView.class);
    target.mInewImgPic2 = Utils.findRequiredViewAsType(source, R.id.inew_img_pic2, "field 'mInewImgPic2'", NetworkImageView.class);
    target.mInewTextPicCount = Utils.findRequiredViewAsType(source, R.id.inew_text_pic_count, "field 'mInewTextPicCount'", TextView.class);
    target.mInewViewPic2 = Utils.findRequiredViewAsType(source, R.id.inew_view_pic2, "field 'mInewViewPic2'", RelativeLayout.class);
    // The ThreeImagesViewHolder constructor sets this strip's height right after binding.
    target.mInewLinPictureSet = Utils.findRequiredViewAsType(source, R.id.inew_lin_picture_set, "field 'mInewLinPictureSet'", LinearLayout.class);
    target.mInewTextType = Utils.findRequiredViewAsType(source, R.id.inew_text_type, "field 'mInewTextType'", TextView.class);
    target.mInewTextFrom = Utils.findRequiredViewAsType(source, R.id.inew_text_from, "field 'mInewTextFrom'", TextView.class);
    target.mInewTextRead = Utils.findRequiredViewAsType(source, R.id.inew_text_read, "field 'mInewTextRead'", TextView.class);
    target.mInewTextComment = Utils.findRequiredViewAsType(source, R.id.inew_text_comment, "field 'mInewTextComment'", TextView.class);
    target.mInewTextTime = Utils.findRequiredViewAsType(source, R.id.inew_text_time, "field 'mInewTextTime'", TextView.class);
    target.mInewImgDelete = Utils.findRequiredViewAsType(source, R.id.inew_img_delete, "field 'mInewImgDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiberalMediaAdapter.ThreeImagesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind throws before any field changes.
    this.target = null;

    target.mInewTextTitle = null;
    target.mInewImgPic0 = null;
    target.mInewImgPic1 = null;
    target.mInewImgPic2 = null;
    target.mInewTextPicCount = null;
    target.mInewViewPic2 = null;
    target.mInewLinPictureSet = null;
    target.mInewTextType = null;
    target.mInewTextFrom = null;
    target.mInewTextRead = null;
    target.mInewTextComment = null;
    target.mInewTextTime = null;
    target.mInewImgDelete = null;

    // Called last so the base fields are cleared as well.
    super.unbind();
  }
}
