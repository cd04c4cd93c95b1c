/*
 * Static helpers used around the monitor: tagging an Intent with a per-key request ID, clock
 * readings, a run-once wrapper, packing non-primitive event values into a nested "extra" bundle,
 * and a main-thread check. The only shared state is the sequence counter that getRequestId draws
 * from; the other methods work only on their arguments or on clocks.
 */
package com.norvarel.qukan.sherlock;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.sherlock.event.EventParams;
import com.norvarel.qukan.sherlock.event.ExtraBundle;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class SherlockUtils {

    //Intent中请求ID所用Key的前缀
    private static final String KEY_PREFIX = "_a_b_c_d_A_B_C_D_/?whosyourdaddy";

    /**
     * One counter serves all keys and intents. It starts at Long.MIN_VALUE, so the first ID handed
     * out is "-9223372036854775808" and the next "-9223372036854775807", and AtomicLong keeps
     * concurrent callers from getting the same value.
     */
    private static final AtomicLong sequence = new AtomicLong(Long.MIN_VALUE);

    /**
     * 为Intent分配一个请求ID，已分配过则返回原ID
     *
     * @param key    用于区分不同请求的Key
     * @param intent 目标Intent
     * @return 请求ID
     */
    public static String getRequestId(int key, Intent intent) {
        if (intent == null) return null;
        // The extra name joins the fixed prefix and the key, so key 3 gives prefix + "|3", and
        // different keys on one Intent keep separate IDs.
        String uniqueKey = KEY_PREFIX + "|" + key;
        String id = intent.getStringExtra(uniqueKey);
        // An existing non-empty ID is reused, so repeated calls with the same key and Intent
        // return the same ID; a missing or empty one is replaced by a fresh value written back
        // into the Intent.
        if (TextUtils.isEmpty(id)) {
            id = String.valueOf(sequence.getAndIncrement());
            intent.putExtra(uniqueKey, id);
        }
        return id;
    }

    /**
     * <i>equivalent to</i> {@link android.os.SystemClock#elapsedRealtime()}
     */
    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 获取服务器时间
     *
     * @return 服务器时间
     */
    public static long serverTime() {
        return ServerTimeManager.getInstance().currentTimeMillis();
    }

    /**
     * 将传入的Runnable对象包装成一个只会被执行一次的Runnable
     *
     * @param work 任务
     * @return 被包装的任务
     */
    public static Runnable runOnce(final Runnable work) {
        return new Runnable() {

            // getAndSet(null) hands the task to exactly one caller, even when run is called from
            // several threads at once; later calls find null and do nothing. A null work gives a
            // wrapper that never runs anything.
            private AtomicReference<Runnable> ref = new AtomicReference<Runnable>(work);

            @Override
            public void run() {
                Runnable once = ref.getAndSet(null);
                if (once != null) {
                    once.run();
                }
            }
        };
    }

    /**
     * 获取当前的实时毫秒值，等同于{@link SystemClock#elapsedRealtime()}
     *
     * @return 实时毫秒值
     */
    public static long realtimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 将非Number/String/Boolean类型的参数打包到"extra"中
     */
    public static EventParams packExtras(EventParams params) {
        // Params come back unchanged when null, empty or already holding an "extra" key, so
        // packing twice does nothing.
        if (params == null || params.isEmpty() || params.containsKey("extra")) {
            return params;
        }
        ExtraBundle extra = new ExtraBundle(params, "extra");
        // Keys are iterated over a copy because removeParam changes the map during the loop.
        // Values that are not Number, String or Boolean move into the bundle, including null,
        // since isInstance(null) is false: {"a":1,"b":list} keeps a and moves b.
        for (String key : new HashSet<>(params.keySet())) {
            Object value = params.get(key);
            if (Number.class.isInstance(value) || String.class.isInstance(value) || Boolean
                    .class
                    .isInstance(value)) {
                // non-extra params
            } else {
                extra.put(key, value);
                params.removeParam(key);
            }
        }
        // The bundle is written even when no value moved into it.
        params.putExtra("extra", extra.build());
        return params;
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper and so counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
