package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

import a.a.c.c;
import a.a.f.g;

/**
 * Forwards each received object, together with the dialog fixed at creation, to
 * ForceBindWechatActivity.showDialog.
 */
final class ForceBindWechatCallback implements g {
    private final NetworkStatusDialog dialog;

    private ForceBindWechatCallback(NetworkStatusDialog networkStatusDialog) {
        this.dialog = networkStatusDialog;
    }

    public static g create(NetworkStatusDialog networkStatusDialog) {
        return new ForceBindWechatCallback(networkStatusDialog);
    }

    private static g newInstance(NetworkStatusDialog networkStatusDialog) {
        return new ForceBindWechatCallback(networkStatusDialog);
    }

    @Override
    public void accept(Object obj) {
        try {
            // An argument of any other type than c throws ClassCastException here.
            ForceBindWechatActivity.showDialog(this.dialog, (c) obj);
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, leaves accept unchanged. sneakyThrow never
            // returns, so this throw only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so it never fails and the original type is kept.
        throw (T) thrown;
    }
}
