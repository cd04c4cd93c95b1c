/*
 * Start-page callback for MainActivity. On prepare it loads the saved state and then sets up the
 * views on the UI thread, and on finish it runs the closing steps on the UI thread.
 */
package com.norvarel.qukan.view.activity;

import com.norvarel.qukan.manager.DialogUtils;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.logger.Logger;

class MainStartCallback implements StartPage.PageCallback {
 final MainActivity activity;

 MainStartCallback(MainActivity activity) {
  this.activity = activity;
 }

 static void initViews(MainActivity activity) {
  activity.initViews();
 }

 @Override
 public void onPrepare() {
  activity.loadSavedState();
  activity.runOnUiThread(() -> initViews(activity));
 }

 @Override
 public void onReady() {

 }

 @Override
 public void onPause() {

 }

 @Override
 public void onFinish() {
  activity.runOnUiThread(() -> MainStartCallback.this.finishStartup());
 }

 /**
  * Stops if the activity is gone. Clearing startPage before the startup tasks makes later checks
  * treat the start page as finished.
  */
 final void finishStartup(){
  if (!ActivityUtils.isAlive(activity)) {
   return;
  }
  Logger.d("resetTimeForStart", "start finish,重置main时间");
  activity.recordStartTime();
  activity.resetFragmentTime();
  activity.startPage = null;
  activity.runStartupTasks();
  DialogUtils.getInstance().attach(activity);
 }
}
