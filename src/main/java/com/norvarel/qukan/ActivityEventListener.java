/*
 * Callback contract for an object that receives an activity's context attachment, creation, start,
 * resume and pause calls, back-press handlers and intents to dispatch.
 */
package com.norvarel.qukan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ActivityEventListener{

    public void setFlag(boolean flag);
    public void attachBaseContext(Context base);
    public void onCreate();
    public void onStartPhase();
    public void onResumePhase();
    public void onPausePhase();
    public void addBackPressHandler(BackPressHandler backPressHandler);
    public void dispatchIntent(Activity activity, Intent intent);
}
