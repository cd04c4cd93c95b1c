/*
 * Looks up the person page's views under a given root view, stores them in a PersonFragment's
 * fields and gives eight of them click listeners that forward to the fragment's handler methods.
 * The constructor does every lookup at once, so the layout must hold every id with the expected
 * view type or construction fails. unbind() undoes that work: it clears the fragment's view
 * fields, detaches each listener and drops the binding's own view references. Construct it once
 * the layout is inflated, and call unbind() once when that view is torn down.
 */
package com.norvarel.qkbase.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.qukan.R;
import com.norvarel.qukan.widgets.CircleImageView;
import com.norvarel.qukan.widgets.PersonScrollView;
import com.norvarel.qukan.widgets.SlideShowView;

/**
 * Binds the person page views into the fragment's fields and attaches their click handlers.
 * unbind() detaches all of them.
 */
public class PersonFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives views and clicks. unbind() sets it to null, and that null is how a
   * second unbind() is detected.
   */
  private PersonFragment target;

  /**
   * This and the seven fields below hold exactly the views that get a listener, one field per
   * listener. They are non-null from the end of the constructor until unbind().
   */
  private View viewTitleName;

  private View viewUserName;

  private View viewReadTime;

  private View viewMessage;

  private View viewSetting;

  private View viewTop;

  private View viewGold;

  private View viewBalance;

  /**
   * Must run on the UI thread. Each id is searched for under source, and the results are written
   * straight into target's fields.
   */
  @UiThread
  public PersonFragment_ViewBinding(final PersonFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or only a listener, so the same
    // found view can be cast, stored and given a click handler.
    View view;
    // findRequiredView throws when the id is missing from the layout. The description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.tv_mine_title_name, "field 'tvTitleName' and method 'onClick'");
    // castView throws with the given description if the view found is not a TextView. The lookup
    // alone does not check the type.
    target.tvTitleName = Utils.castView(view, R.id.tv_mine_title_name, "field 'tvTitleName'", TextView.class);
    // Kept so unbind() can clear this view's listener after the fragment's field has been nulled.
    viewTitleName = view;
    // Butter Knife's debouncing listener drops a click that arrives before the previous click's
    // re-enable step has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Several views share onClick(). The fragment tells them apart by the clicked view passed
        // in.
        target.onClick(clicked);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call. It is used for views that
    // take no click.
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_person_head, "field 'imgHead'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_person_name, "field 'tvUserName' and method 'onClick'");
    target.tvUserName = Utils.castView(view, R.id.tv_person_name, "field 'tvUserName'", TextView.class);
    viewUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These text fields only show values. The clickable gold and balance rows are the ll_gold and
    // ll_balance views bound further down.
    target.mFpersonTextGold = Utils.findRequiredViewAsType(source, R.id.tv_person_my_icon, "field 'mFpersonTextGold'", TextView.class);
    target.mFpersonTextBalance = Utils.findRequiredViewAsType(source, R.id.tv_person_my_balance, "field 'mFpersonTextBalance'", TextView.class);
    target.mFpersonLinGroup1 = Utils.findRequiredViewAsType(source, R.id.fperson_lin_group_1, "field 'mFpersonLinGroup1'", LinearLayout.class);
    target.mFpersonLinGroup2 = Utils.findRequiredViewAsType(source, R.id.fperson_lin_group_2, "field 'mFpersonLinGroup2'", LinearLayout.class);
    target.mFpersonLinGroup3 = Utils.findRequiredViewAsType(source, R.id.fperson_lin_group_3, "field 'mFpersonLinGroup3'", LinearLayout.class);
    target.mFpersonSlide = Utils.findRequiredViewAsType(source, R.id.fperson_slide, "field 'mFpersonSlide'", SlideShowView.class);
    target.mFpersonLinGroup4 = Utils.findRequiredViewAsType(source, R.id.fperson_lin_group_4, "field 'mFpersonLinGroup4'", LinearLayout.class);
    target.mFpersonLinGroup5 = Utils.findRequiredViewAsType(source, R.id.fperson_lin_group_5, "field 'mFpersonLinGroup5'", LinearLayout.class);
    target.mFpersonSwipe = Utils.findRequiredViewAsType(source, R.id.fperson_swipe, "field 'mFpersonSwipe'", SwipeRefreshLayout.class);
    // Bound as a plain View, so no cast is made.
    target.mFpersonTopMenuMessageDot = Utils.findRequiredView(source, R.id.fperson_top_menu_message_dot, "field 'mFpersonTopMenuMessageDot'");
    target.mFpersonScrollView = Utils.findRequiredViewAsType(source, R.id.fperson_scroll_view, "field 'mFpersonScrollView'", PersonScrollView.class);
    target.mFpersonLinMoney = Utils.findRequiredViewAsType(source, R.id.fperson_lin_money, "field 'mFpersonLinMoney'", LinearLayout.class);
    // This view gets both a field and a listener, and its clicks go to onReadTimeClick rather than
    // to the shared onClick().
    view = Utils.findRequiredView(source, R.id.ll_read_time, "field 'mLlReadTime' and method 'onReadTimeClick'");
    target.mLlReadTime = Utils.castView(view, R.id.ll_read_time, "field 'mLlReadTime'", LinearLayout.class);
    viewReadTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onReadTimeClick() takes no argument, so the clicked view is not passed on. Only this row
        // reaches that handler.
        target.onReadTimeClick();
      }
    });
    target.mTextReadTimeTitle = Utils.findRequiredViewAsType(source, R.id.text_read_time_title, "field 'mTextReadTimeTitle'", TextView.class);
    target.mTextReadTime = Utils.findRequiredViewAsType(source, R.id.text_person_my_read_time, "field 'mTextReadTime'", TextView.class);
    target.mIvReadTimeIcon = Utils.findRequiredViewAsType(source, R.id.iv_read_time_icon, "field 'mIvReadTimeIcon'", ImageView.class);
    target.mRlTopBar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mRlTopBar'", RelativeLayout.class);
    // Views bound only for a click have no field in the fragment. They are kept here so unbind()
    // can remove their listeners.
    view = Utils.findRequiredView(source, R.id.fperson_top_menu_msg_view, "method 'onMessageViewClick'");
    viewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMessageViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fperson_top_menu_setting_view, "method 'onSettingViewClick'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Like the message handler, this one is bound to a single view, so no view argument is
        // needed to tell callers apart.
        target.onSettingViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_person_personal, "method 'onTopClick'");
    viewTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The tv_person_personal view routes here and not to onClick(), even though tvUserName,
        // another text view on the page, uses onClick().
        target.onTopClick();
      }
    });
    // The gold and balance rows also go to the shared onClick().
    view = Utils.findRequiredView(source, R.id.ll_gold, "method 'onClick'");
    viewGold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_balance, "method 'onClick'");
    viewBalance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fragment can still be reached after this.target is cleared on the
    // next line.
    PersonFragment target = this.target;
    // Unbinding twice throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a call made after this point fails at the null check.
    this.target = null;

    // The fields are nulled so the fragment holds no views after its view is destroyed.
    target.tvTitleName = null;
    // Every field set in the constructor is cleared here. A field added to the constructor needs a
    // matching line in this list.
    target.imgHead = null;
    target.tvUserName = null;
    target.mFpersonTextGold = null;
    target.mFpersonTextBalance = null;
    target.mFpersonLinGroup1 = null;
    target.mFpersonLinGroup2 = null;
    target.mFpersonLinGroup3 = null;
    target.mFpersonSlide = null;
    target.mFpersonLinGroup4 = null;
    target.mFpersonLinGroup5 = null;
    target.mFpersonSwipe = null;
    target.mFpersonTopMenuMessageDot = null;
    target.mFpersonScrollView = null;
    target.mFpersonLinMoney = null;
    target.mLlReadTime = null;
    target.mTextReadTimeTitle = null;
    target.mTextReadTime = null;
    target.mIvReadTimeIcon = null;
    target.mRlTopBar = null;

    // Each listener captures target, so it is removed to stop the views from referencing the
    // fragment.
    viewTitleName.setOnClickListener(null);
    // Dropping the binding's own reference lets the view be collected even if this binding object
    // lives on. A second unbind() throws before reaching here, so these calls never run on a null
    // field.
    viewTitleName = null;
    viewUserName.setOnClickListener(null);
    viewUserName = null;
    viewReadTime.setOnClickListener(null);
    viewReadTime = null;
    viewMessage.setOnClickListener(null);
    viewMessage = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewTop.setOnClickListener(null);
    viewTop = null;
    viewGold.setOnClickListener(null);
    viewGold = null;
    viewBalance.setOnClickListener(null);
    // After this line the binding holds no views and no fragment, and it cannot be bound again.
    viewBalance = null;
  }
}
