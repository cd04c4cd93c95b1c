package com.norvarel.qkbase.view.activity;

import a.a.aa;
import a.a.z;

/**
 * Hands its argument, with the activity fixed at creation, straight to
 * MainActivity.saveUserLogRecord.
 */
final class MainActivityResultCallback implements aa {
    private final MainActivity activity;

    private MainActivityResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static aa create(MainActivity mainActivity) {
        return new MainActivityResultCallback(mainActivity);
    }

    private static aa newInstance(MainActivity mainActivity) {
        return new MainActivityResultCallback(mainActivity);
    }

    @Override
    public void a(z emitter) {
        MainActivity.saveUserLogRecord(this.activity, emitter);
    }
}
