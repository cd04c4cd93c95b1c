/*
 * Minimal async task built on RxJava: execute runs onPreExecute on the calling thread,
 * doInBackground on the io scheduler, and delivers the outcome on the Android main thread. A
 * non-null result and a null result both reach onPostExecute, while an exception thrown in
 * doInBackground reaches onFailure instead.
 */
package com.norvarel.qukan.media;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.norvarel.qukan.utils.DebugUtils.Logger;

/**
 * RxAsyncTask.
 */
@Deprecated
public abstract class RxAsyncTask<Params, Progress, Result> {

    protected void onPreExecute() {

    }

    protected void onPostExecute(Result result) {

    }

    /**
     * Each call subscribes a new pipeline at once and returns this for chaining; params is
     * captured by the background subscriber.
     */
    @Deprecated
    public RxAsyncTask<Params, Progress, Result> execute(Params... params) {
        onPreExecute();

        Observable.create(new ObservableOnSubscribe<Result>() {

            @Override
            public void subscribe(ObservableEmitter<Result> emitter) throws Exception {
                Result result = doInBackground(params);
                // RxJava 2 rejects null passed to onNext, so a null result is signalled only by
                // completing.
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result>() {

                    // Set by onNext so that onComplete can tell whether a result was already
                    // handed over.
                    private boolean delivered;

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    // onPostExecute is reached through onNext, or through onComplete for a null
                    // result, and onFailure only through onError, so subclasses get one of the
                    // two per run.
                    @Override
                    public void onNext(Result result) {
                        delivered = true;
                        onPostExecute(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("TAG", "RxJavaAsyncTask:" + e);
                        onFailure();
                    }

                    @Override
                    public void onComplete() {
                        if (!delivered) {
                            onPostExecute(null);
                        }
                    }
                });
        return this;
    }

    public void onFailure() {

    }

    protected abstract Result doInBackground(Params... params);
}
