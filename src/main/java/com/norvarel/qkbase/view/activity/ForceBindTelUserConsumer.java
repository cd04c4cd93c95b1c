/*
 * RxJava Consumer that casts each emitted item to UserModel and passes it to handleUserModel on
 * the held ForceBindTelActivity; an item of any other type makes accept throw ClassCastException.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qukan.lib.account.model.UserModel;

final class ForceBindTelUserConsumer implements io.reactivex.functions.Consumer {
  private final ForceBindTelActivity activity;

  private ForceBindTelUserConsumer(ForceBindTelActivity activity) {
    this.activity = activity;
  }

  public static io.reactivex.functions.Consumer create(ForceBindTelActivity activity) {
    return new ForceBindTelUserConsumer(activity);
  }

  @Override
  public void accept(Object user) throws Exception {
    activity.handleUserModel((UserModel) user);
  }
}
