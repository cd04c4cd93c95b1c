package com.norvarel.qukan.lib;

import android.content.Context;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.utils.refresh.RefreshCallback;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 本地数据的定期整理
 */
public class DataManager {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Drops the push messages kept for de-duplication that arrived more than a day ago, on an io
     * thread; the callback hears whether that worked.
     */
    public void refresh(final Context context, final RefreshCallback callback) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DataSource.getInstance(context).pushMessageDao().deleteBefore(System.currentTimeMillis() - DAY_MILLIS);
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) {
                callback.onRefreshed(success);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
                callback.onRefreshed(false);
            }
        });
    }
}
