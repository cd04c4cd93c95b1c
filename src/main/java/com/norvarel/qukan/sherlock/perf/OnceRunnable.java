/*
 * Wraps a Runnable so only the first run executes it: getAndSet(null) takes the reference
 * atomically, so concurrent or later calls find null and return.
 */
package com.norvarel.qukan.sherlock.perf;

import java.util.concurrent.atomic.AtomicReference;

public class OnceRunnable {
    /**
     * 保证一个runnable只会运行一次。
     */
    public static Runnable runOnce(final Runnable runnable) {
        return new Runnable() {
            private AtomicReference<Runnable> temp = new AtomicReference<Runnable>(runnable);

            @Override
            public void run() {
                Runnable realRunnable = temp.getAndSet(null);
                if (realRunnable != null) {
                    realRunnable.run();
                }
            }
        };
    }
}
