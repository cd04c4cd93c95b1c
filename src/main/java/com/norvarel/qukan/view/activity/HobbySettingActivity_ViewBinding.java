/*
 * Connects HobbySettingActivity's fields and clicks to its layout. The constructor looks up each
 * required view by id and stores it in the activity. For the ten clickable ids, it attaches a
 * debounced listener that forwards to the activity's onClick. unbind clears every field and
 * listener and throws if it is called a second time.
 */
package com.norvarel.qukan.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.CircleImageView;

public class HobbySettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity stays referenced until unbind, and null marks the bindings as cleared.
   */
  private HobbySettingActivity target;

  /**
   * The clickable views are kept here only so unbind can detach their listeners.
   */
  private View viewHead;

  private View viewName;

  private View viewAge;

  private View viewGender;

  private View viewWeixin;

  private View viewPhone;

  private View viewSend;

  private View viewMore;

  private View viewAlipay;

  private View viewNicknameEditTop;

  @UiThread
  public HobbySettingActivity_ViewBinding(HobbySettingActivity target) {
    // Without an explicit root, views are searched in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HobbySettingActivity_ViewBinding(final HobbySettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a layout missing any of these ids, or holding a view of another
    // type, fails here rather than later.
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.ll_hobby_setting_root, "field 'mRlRoot'", RelativeLayout.class);
    target.mAhobbyImgAvatar = Utils.findRequiredViewAsType(source, R.id.ahobby_img_avatar, "field 'mAhobbyImgAvatar'", CircleImageView.class);
    // A view that is both a field and a click target is found once with findRequiredView, cast to
    // the field's type, stored for unbind, and given a debounced listener.
    view = Utils.findRequiredView(source, R.id.ahobby_view_head, "field 'mAhobbyViewHead' and method 'onClick'");
    target.mAhobbyViewHead = Utils.castView(view, R.id.ahobby_view_head, "field 'mAhobbyViewHead'", LinearLayout.class);
    viewHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The text views beside each row only display values and get no listener.
    target.mAhobbyTextName = Utils.findRequiredViewAsType(source, R.id.ahobby_text_name, "field 'mAhobbyTextName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ahobby_view_name, "field 'mAhobbyViewName' and method 'onClick'");
    target.mAhobbyViewName = Utils.castView(view, R.id.ahobby_view_name, "field 'mAhobbyViewName'", LinearLayout.class);
    viewName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAhobbyTextAge = Utils.findRequiredViewAsType(source, R.id.ahobby_text_age, "field 'mAhobbyTextAge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ahobby_view_age, "field 'mAhobbyViewAge' and method 'onClick'");
    target.mAhobbyViewAge = Utils.castView(view, R.id.ahobby_view_age, "field 'mAhobbyViewAge'", LinearLayout.class);
    viewAge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAhobbyTextGender = Utils.findRequiredViewAsType(source, R.id.ahobby_text_gender, "field 'mAhobbyTextGender'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ahobby_view_gender, "field 'mAhobbyViewGender' and method 'onClick'");
    target.mAhobbyViewGender = Utils.castView(view, R.id.ahobby_view_gender, "field 'mAhobbyViewGender'", LinearLayout.class);
    viewGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAhobbyTextWeixin = Utils.findRequiredViewAsType(source, R.id.ahobby_text_weixin, "field 'mAhobbyTextWeixin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ahobby_view_weixin, "field 'mAhobbyViewWeixin' and method 'onClick'");
    target.mAhobbyViewWeixin = Utils.castView(view, R.id.ahobby_view_weixin, "field 'mAhobbyViewWeixin'", LinearLayout.class);
    viewWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAhobbyTextPhone = Utils.findRequiredViewAsType(source, R.id.ahobby_text_phone, "field 'mAhobbyTextPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ahobby_view_phone, "field 'mAhobbyViewPhone' and method 'onClick'");
    target.mAhobbyViewPhone = Utils.castView(view, R.id.ahobby_view_phone, "field 'mAhobbyViewPhone'", LinearLayout.class);
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The progress group, tips text, progress bar, progress text and comment field are display or
    // input views without click handling.
    target.mAhobbyViewProgress = Utils.findRequiredViewAsType(source, R.id.ahobby_view_progress, "field 'mAhobbyViewProgress'", LinearLayout.class);
    target.mTvAhobbyTips = Utils.findRequiredViewAsType(source, R.id.tv_ahobby_tips, "field 'mTvAhobbyTips'", TextView.class);
    target.mAhobbyProgress = Utils.findRequiredViewAsType(source, R.id.progress_hobby, "field 'mAhobbyProgress'", ProgressBar.class);
    target.mAhobbyTextProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mAhobbyTextProgress'", TextView.class);
    target.mEdtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'mEdtComment'", EditText.class);
    // The send button is bound like the rows, so it is both a field and a forwarded click.
    view = Utils.findRequiredView(source, R.id.btn_hobby_send, "field 'mBtnSend' and method 'onClick'");
    target.mBtnSend = Utils.castView(view, R.id.btn_hobby_send, "field 'mBtnSend'", Button.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlNameEdit = Utils.findRequiredViewAsType(source, R.id.ll_name_edit, "field 'mLlNameEdit'", LinearLayout.class);
    // This clickable item is a TextView rather than a row layout, but it goes through the same
    // onClick.
    view = Utils.findRequiredView(source, R.id.ahobby_text_more, "field 'mAhobbyTextMore' and method 'onClick'");
    target.mAhobbyTextMore = Utils.castView(view, R.id.ahobby_text_more, "field 'mAhobbyTextMore'", TextView.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAhobbyTextAlipay = Utils.findRequiredViewAsType(source, R.id.ahobby_text_alipay, "field 'mAhobbyTextAlipay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ahobby_view_alipay, "field 'mAhobbyViewAlipay' and method 'onClick'");
    target.mAhobbyViewAlipay = Utils.castView(view, R.id.ahobby_view_alipay, "field 'mAhobbyViewAlipay'", LinearLayout.class);
    viewAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The top area of the nickname editor is a click target only, with no field in the activity.
    view = Utils.findRequiredView(source, R.id.ahobby_view_nickname_edit_top, "method 'onClick'");
    viewNicknameEditTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HobbySettingActivity target = this.target;
    // Calling unbind twice throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null.
    target.mRlRoot = null;
    target.mAhobbyImgAvatar = null;
    target.mAhobbyViewHead = null;
    target.mAhobbyTextName = null;
    target.mAhobbyViewName = null;
    target.mAhobbyTextAge = null;
    target.mAhobbyViewAge = null;
    target.mAhobbyTextGender = null;
    target.mAhobbyViewGender = null;
    target.mAhobbyTextWeixin = null;
    target.mAhobbyViewWeixin = null;
    target.mAhobbyTextPhone = null;
    target.mAhobbyViewPhone = null;
    target.mAhobbyViewProgress = null;
    target.mTvAhobbyTips = null;
    target.mAhobbyProgress = null;
    target.mAhobbyTextProgress = null;
    target.mEdtComment = null;
    target.mBtnSend = null;
    target.mLlNameEdit = null;
    target.mAhobbyTextMore = null;
    target.mAhobbyTextAlipay = null;
    target.mAhobbyViewAlipay = null;

    // Removing each listener stops the views from forwarding clicks to the unbound activity.
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewName.setOnClickListener(null);
    viewName = null;
    viewAge.setOnClickListener(null);
    viewAge = null;
    viewGender.setOnClickListener(null);
    viewGender = null;
    viewWeixin.setOnClickListener(null);
    viewWeixin = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewAlipay.setOnClickListener(null);
    viewAlipay = null;
    viewNicknameEditTop.setOnClickListener(null);
    viewNicknameEditTop = null;
  }
}
