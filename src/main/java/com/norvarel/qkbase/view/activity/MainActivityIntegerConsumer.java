/*
 * Consumer that hands each received Integer, together with the MainActivity fixed at creation, to
 * the static MainActivity.initAppLifecycle.
 */
package com.norvarel.qkbase.view.activity;

import io.reactivex.functions.Consumer;

final class MainActivityIntegerConsumer implements Consumer {
    private final MainActivity activity;

    private MainActivityIntegerConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static Consumer create(MainActivity mainActivity) {
        return new MainActivityIntegerConsumer(mainActivity);
    }

    private static Consumer newInstance(MainActivity mainActivity) {
        return new MainActivityIntegerConsumer(mainActivity);
    }

    @Override
    public void accept(Object obj) {
        // A non-Integer item throws ClassCastException here; a null value passes the cast
        // unchanged.
        MainActivity.initAppLifecycle(this.activity, (Integer) obj);
    }
}
