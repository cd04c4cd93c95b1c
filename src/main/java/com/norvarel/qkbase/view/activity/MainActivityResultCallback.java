/*
 * ObservableOnSubscribe that, for each subscriber, passes the subscriber's emitter and the
 * MainActivity fixed at creation to the static saveUserLogRecord. Nothing here emits or completes,
 * so the Observable signals only what that method sends through the emitter.
 */
package com.norvarel.qkbase.view.activity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class MainActivityResultCallback implements ObservableOnSubscribe {
    private final MainActivity activity;

    private MainActivityResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static ObservableOnSubscribe create(MainActivity mainActivity) {
        return new MainActivityResultCallback(mainActivity);
    }

    private static ObservableOnSubscribe newInstance(MainActivity mainActivity) {
        return new MainActivityResultCallback(mainActivity);
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        // This runs once per subscription, so subscribing twice calls saveUserLogRecord twice.
        MainActivity.saveUserLogRecord(this.activity, emitter);
    }
}
