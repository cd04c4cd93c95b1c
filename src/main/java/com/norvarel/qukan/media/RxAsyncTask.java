package com.norvarel.qukan.media;

import a.a.aa;
import a.a.ae;
import a.a.y;
import a.a.z;

import com.norvarel.qukan.utils.debug.Logger2;

/**
 * RxAsyncTask.
 */
@Deprecated
public abstract class RxAsyncTask<Params, Progress, Result> {

    protected void onPreExecute() {

    }

    protected void onPostExecute(Result result) {

    }

    @Deprecated
    public RxAsyncTask<Params, Progress, Result> execute(Params... params) {
        // Runs synchronously on the calling thread before doInBackground is scheduled.
        onPreExecute();

        y.a(new aa<Result>() {

            @Override
            public void a(z<Result> emitter) throws Exception {
                emitter.a(doInBackground(params));
                emitter.a();
            }
        }).c(a.a.m.a_2.b())
                .a(a.a.a.b.a_2.a())
                .d(new ae<Result>() {

                    @Override
                    public void onSubscribe(a.a.c.c d) {

                    }

                    // onPostExecute is reached only through onNext, and onFailure only through
                    // onError, so subclasses get one of the two per run.
                    @Override
                    public void onNext(Result result) {
                        onPostExecute(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.d("TAG", "RxJavaAsyncTask:" + e);
                        onFailure();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return this;
    }

    public void onFailure() {

    }

    protected abstract Result doInBackground(Params... params);
}
