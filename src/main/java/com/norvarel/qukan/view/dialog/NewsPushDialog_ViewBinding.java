/*
 * Binds a NewsPushDialog to its layout. It assigns eleven view fields from required ids and sends
 * taps on the cancel text and the view text to the dialog's single onClick handler, which tells
 * them apart by id. Those two clickable views are kept in fields so unbind can detach their
 * listeners. unbind nulls every dialog field, clears both listeners, and throws if called a second
 * time.
 */
package com.norvarel.qukan.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.widgets.ImageWEqualsH;

public class NewsPushDialog_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeated call.
   */
  private NewsPushDialog target;

  /**
   * Kept only so unbind can remove the cancel text's click listener.
   */
  private View cancelTextView;

  private View viewTextView;

  @UiThread
  public NewsPushDialog_ViewBinding(NewsPushDialog target) {
    // Looks views up from the dialog window's decor view, which holds the inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsPushDialog_ViewBinding(final NewsPushDialog target, View source) {
    this.target = target;

    View view;
    target.dnpTextTitle = Utils.findRequiredViewAsType(source, R.id.dnp_text_title, "field 'dnpTextTitle'", TextView.class);
    target.dnpTextDesc = Utils.findRequiredViewAsType(source, R.id.dnp_text_desc, "field 'dnpTextDesc'", TextView.class);
    // findRequiredView throws with this description if the layout lacks the id, so a layout change
    // that removes it fails at bind time.
    view = Utils.findRequiredView(source, R.id.dnp_text_cancel, "field 'dnpTextCancel' and method 'onClick'");
    target.dnpTextCancel = Utils.castView(view, R.id.dnp_text_cancel, "field 'dnpTextCancel'", TextView.class);
    cancelTextView = view;
    // Debounced, so a quick double tap calls onClick once. The clicked view is passed so onClick
    // can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The second button reuses the same handler; onClick picks the branch from the view's id.
    view = Utils.findRequiredView(source, R.id.dnp_text_view, "field 'dnpTextView' and method 'onClick'");
    target.dnpTextView = Utils.castView(view, R.id.dnp_text_view, "field 'dnpTextView'", TextView.class);
    viewTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These remaining fields only need a lookup and a type check; they have no listeners.
    target.dnpImgBig = Utils.findRequiredViewAsType(source, R.id.dnp_img_big, "field 'dnpImgBig'", NetworkImageView.class);
    target.dpLinAll = Utils.findRequiredViewAsType(source, R.id.dp_lin_all, "field 'dpLinAll'", LinearLayout.class);
    target.dnpTextType = Utils.findRequiredViewAsType(source, R.id.dnp_text_type, "field 'dnpTextType'", TextView.class);
    target.dnpImg1 = Utils.findRequiredViewAsType(source, R.id.dnp_img1, "field 'dnpImg1'", ImageWEqualsH.class);
    target.dnpImg2 = Utils.findRequiredViewAsType(source, R.id.dnp_img2, "field 'dnpImg2'", ImageWEqualsH.class);
    target.dnpImg3 = Utils.findRequiredViewAsType(source, R.id.dnp_img3, "field 'dnpImg3'", ImageWEqualsH.class);
    target.dnpLinImg = Utils.findRequiredViewAsType(source, R.id.dnp_lin_img, "field 'dnpLinImg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsPushDialog target = this.target;
    // Fails fast on a second unbind, before the null listener views below are dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dnpTextTitle = null;
    target.dnpTextDesc = null;
    target.dnpTextCancel = null;
    target.dnpTextView = null;
    target.dnpImgBig = null;
    target.dpLinAll = null;
    target.dnpTextType = null;
    target.dnpImg1 = null;
    target.dnpImg2 = null;
    target.dnpImg3 = null;
    target.dnpLinImg = null;

    // Detaching the listeners releases the anonymous listeners that hold the dialog.
    cancelTextView.setOnClickListener(null);
    cancelTextView = null;
    viewTextView.setOnClickListener(null);
    viewTextView = null;
  }
}
