/*
 * Terminal observer of the button's Single: a successful result is cast to a list and written to
 * Logcat and to standard output, while an error only has its stack trace printed.
 */
package com.norvarel.qukan.view.activity;

import android.util.Log;

import java.util.List;

class TestActivity$1$1 implements io.reactivex.SingleObserver {
    final   TestActivity$1 outer;

    TestActivity$1$1(TestActivity$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(Object result) {
        printSuccess((List) result);
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    public void printSuccess(List<Integer> integers) {
        Log.v("TEST_activity", "success " + integers);
        System.out.println("success " + integers);
    }
}
