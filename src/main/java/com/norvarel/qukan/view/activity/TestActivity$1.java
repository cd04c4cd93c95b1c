/*
 * Click listener that builds and subscribes a reactive chain. It emits 1, 2 and 3, applies the
 * filter and map from SchedulerProvider.get() and ErrorMapper.get(), and gathers the results into
 * one list. It then converts that list with TestActivity$1$2 and delivers it to TestActivity$1$1.
 */
package com.norvarel.qukan.view.activity;

import android.view.View;

class TestActivity$1 implements View.OnClickListener {
    final   TestActivity activity;

    TestActivity$1(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // subscribeOn makes emission start on the main thread, while observeOn moves every later
        // step, including onSuccess and onError, onto an io thread.
        io.reactivex.Observable.fromArray(new Integer[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)}).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.schedulers.Schedulers.io()).
                filter(SchedulerProvider.get()).
                map(ErrorMapper.get())
                .toList()
                .map(new TestActivity$1$2(this))
                .subscribe(new TestActivity$1$1(this));
    }

    // Filter predicate: keeps only positive values.
    static boolean isPositive(Integer integer) throws Exception {
        return integer.intValue() > 0;
    }
}
