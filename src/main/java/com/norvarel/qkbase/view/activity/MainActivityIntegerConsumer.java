package com.norvarel.qkbase.view.activity;

import a.a.f.g;

final class MainActivityIntegerConsumer implements g {
    private final MainActivity activity;

    private MainActivityIntegerConsumer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public static g create(MainActivity mainActivity) {
        return new MainActivityIntegerConsumer(mainActivity);
    }

    private static g newInstance(MainActivity mainActivity) {
        return new MainActivityIntegerConsumer(mainActivity);
    }

    @Override
    public void accept(Object obj) {
        // Any type other than Integer throws ClassCastException before initAppLifecycle runs. A
        // null passes the cast.
        MainActivity.initAppLifecycle(this.activity, (Integer) obj);
    }
}
