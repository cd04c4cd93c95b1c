/*
 * Binds the views under the hobby settings root layout to fields of HobbySettingActivity and sends
 * clicks on ten of them to its onClick. Views that are both fields and click targets are looked up
 * once, cast to their field type and kept in a private field for unbind. The other fields are
 * plain typed lookups. unbind clears every field and listener and may run only once.
 */
package com.norvarel.qkbase.view.activity;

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

import com.norvarel.qkbase.R;
import com.norvarel.qukan.widgets.CircleImageView;

public class HobbySettingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which makes a repeat unbind throw.
   */
  private HobbySettingActivity target;

  /**
   * Click-target views, one per clickable id, kept only so unbind can detach their listeners.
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
    // Looks the views up from the window's decor view, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HobbySettingActivity_ViewBinding(final HobbySettingActivity target, View source) {
    // The target is stored first so unbind can later reach the same activity.
    this.target = target;

    View view;
    // Fields without a click handler are found and type-checked in one step. A missing id or a
    // wrong type throws, and the message names the field.
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.ll_hobby_setting_root, "field 'mRlRoot'", RelativeLayout.class);
    target.mAhobbyImgAvatar = Utils.findRequiredViewAsType(source, R.id.ahobby_img_avatar, "field 'mAhobbyImgAvatar'", CircleImageView.class);
    // The head row is both a field and a click target: found once, cast to LinearLayout for the
    // field and kept in viewHead.
    view = Utils.findRequiredView(source, R.id.ahobby_view_head, "field 'mAhobbyViewHead' and method 'onClick'");
    target.mAhobbyViewHead = Utils.castView(view, R.id.ahobby_view_head, "field 'mAhobbyViewHead'", LinearLayout.class);
    viewHead = view;
    // Every clickable view here gets its own debouncing listener, all forwarding to the same
    // onClick, which must tell them apart by view id. The debounce drops a click that arrives
    // before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Name, age, gender, weixin and phone each follow the same pair: a TextView field and a
    // clickable LinearLayout row.
    target.mAhobbyTextName = Utils.findRequiredViewAsType(source, R.id.ahobby_text_name, "field 'mAhobbyTextName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ahobby_view_name, "field 'mAhobbyViewName' and method 'onClick'");
    // castView checks that the found view is a LinearLayout before it is stored; another type
    // throws.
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
    // The progress row, tips text, progress bar, its text and the comment input are bound without
    // listeners.
    target.mAhobbyViewProgress = Utils.findRequiredViewAsType(source, R.id.ahobby_view_progress, "field 'mAhobbyViewProgress'", LinearLayout.class);
    target.mTvAhobbyTips = Utils.findRequiredViewAsType(source, R.id.tv_ahobby_tips, "field 'mTvAhobbyTips'", TextView.class);
    target.mAhobbyProgress = Utils.findRequiredViewAsType(source, R.id.progress_hobby, "field 'mAhobbyProgress'", ProgressBar.class);
    target.mAhobbyTextProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mAhobbyTextProgress'", TextView.class);
    target.mEdtComment = Utils.findRequiredViewAsType(source, R.id.edt_comment, "field 'mEdtComment'", EditText.class);
    // The send button is a field and a click target, cast to Button.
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
    // Although it is a TextView, ahobby_text_more is clickable and routed to onClick like the
    // rows.
    view = Utils.findRequiredView(source, R.id.ahobby_text_more, "field 'mAhobbyTextMore' and method 'onClick'");
    target.mAhobbyTextMore = Utils.castView(view, R.id.ahobby_text_more, "field 'mAhobbyTextMore'", TextView.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Alipay follows the same pattern of a text field plus a clickable row.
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
    // This view only takes clicks; no field is bound for it.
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
    // Unbinding twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null so the activity's view references are dropped.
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

    // Listeners are detached from the stored click views so no click reaches the activity after
    // unbind.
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
