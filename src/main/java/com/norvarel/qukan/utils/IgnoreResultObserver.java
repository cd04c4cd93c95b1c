package com.norvarel.qukan.utils;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes to a stream whose results nobody needs, e.g. a database save. Errors are logged.
 */
public class IgnoreResultObserver implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object result) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("IgnoreResultObserver", "onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
