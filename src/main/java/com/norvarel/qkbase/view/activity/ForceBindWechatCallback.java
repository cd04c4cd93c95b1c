/*
 * Consumer that receives a Disposable and passes it, with the dialog fixed at creation, to the
 * static ForceBindWechatActivity.showDialog. Any Throwable from that call, checked or not, is
 * rethrown unchanged through sneakyThrow, so accept neither declares it nor wraps it.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

final class ForceBindWechatCallback implements Consumer {
    private final NetworkStatusDialog dialog;

    private ForceBindWechatCallback(NetworkStatusDialog networkStatusDialog) {
        this.dialog = networkStatusDialog;
    }

    public static Consumer create(NetworkStatusDialog networkStatusDialog) {
        return new ForceBindWechatCallback(networkStatusDialog);
    }

    private static Consumer newInstance(NetworkStatusDialog networkStatusDialog) {
        return new ForceBindWechatCallback(networkStatusDialog);
    }

    @Override
    public void accept(Object disposable) {
        try {
            // An argument of any other type than Disposable throws ClassCastException here.
            ForceBindWechatActivity.showDialog(this.dialog, (Disposable) disposable);
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw statement is never reached; it only lets
            // the catch block end in a throw.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing at run time; at the call site T is inferred as
        // RuntimeException, and callers need declare nothing.
        throw (T) thrown;
    }
}
