/*
 * Adapts AccountTipsDialog's TipsClickListener to SettingActivity by passing the int result of
 * each onAction unchanged to handleLogoutTipsAction.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.dialog.AccountTipsDialog;

final class SettingActivityTipsListener implements AccountTipsDialog.TipsClickListener {
  private final SettingActivity activity;

  private SettingActivityTipsListener(SettingActivity activity) {
    this.activity = activity;
  }

  public static AccountTipsDialog.TipsClickListener create(SettingActivity activity) {
    return new SettingActivityTipsListener(activity);
  }

  @Override
  public void onAction(int result) {
    activity.handleLogoutTipsAction(result);
  }
}
