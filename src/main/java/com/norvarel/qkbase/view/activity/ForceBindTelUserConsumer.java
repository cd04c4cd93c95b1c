package com.norvarel.qkbase.view.activity;

import com.norvarel.qukan.lib.account.model.UserModel;

final class ForceBindTelUserConsumer implements a.a.f.g {
  private final ForceBindTelActivity activity;

  private ForceBindTelUserConsumer(ForceBindTelActivity activity) {
    this.activity = activity;
  }

  public static a.a.f.g create(ForceBindTelActivity activity) {
    return new ForceBindTelUserConsumer(activity);
  }

  @Override
  public void accept(Object user) {
    // Any argument that is not a UserModel fails with ClassCastException.
    activity.handleUserModel((UserModel) user);
  }
}
