/*
 * Click listener that forwards each clicked View to onBindPhoneKnownClick on the SettingActivity
 * captured by create.
 */
package com.norvarel.qkbase.view.activity;

import android.view.View;

final class SettingActivityClickListener implements View.OnClickListener {
  private final SettingActivity activity;

  private SettingActivityClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(SettingActivity activity) {
    return new SettingActivityClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onBindPhoneKnownClick(view);
  }
}
