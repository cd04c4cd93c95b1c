/*
 * Bridges CaptchaFragment's completion callback to ForceBindTelActivity. When the fragment reports
 * a filled captcha string, it is passed unchanged to onCaptchaVerified on the activity held from
 * create.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.activity.login.CaptchaFragment;

final class ForceBindTelCaptchaListener implements CaptchaFragment.CaptchaCompleteListener {
  private final ForceBindTelActivity activity;

  private ForceBindTelCaptchaListener(ForceBindTelActivity activity) {
    this.activity = activity;
  }

  public static CaptchaFragment.CaptchaCompleteListener create(ForceBindTelActivity activity) {
    return new ForceBindTelCaptchaListener(activity);
  }

  @Override
  public void onCaptchaFilled(String captcha) {
    activity.onCaptchaVerified(captcha);
  }
}
