/*
 * Application subclass that publishes itself through a static instance set in onCreate;
 * getInstance returns null until the framework has called onCreate.
 */
package com.norvarel.qukan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public class ContentBaseApplication extends Application {

    private static ContentBaseApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static ContentBaseApplication getInstance(){
        return instance;
    }

    public void handleNewIntent(Activity activity, Intent intent) {

    }
}
