package com.norvarel.qkbase.view.activity;

import a.a.f.g;

final class StackTracePrintConsumer implements g {
    /**
     * Holds no state, so one shared instance serves every create call.
     */
    private static final StackTracePrintConsumer instance = new StackTracePrintConsumer();

    private StackTracePrintConsumer() {
    }

    public static g create() {
        return instance;
    }

    @Override
    public void accept(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
