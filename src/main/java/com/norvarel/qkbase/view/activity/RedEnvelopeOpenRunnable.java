/*
 * Runnable that calls onOpenClick on the RedEnvelopeParams captured at creation, so the open step
 * can be triggered from code that only accepts a Runnable.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qkbase.redenvelope.RedEnvelopeParams;

final class RedEnvelopeOpenRunnable implements Runnable {
    private final RedEnvelopeParams envelope;

    private RedEnvelopeOpenRunnable(RedEnvelopeParams redEnvelopeParams) {
        this.envelope = redEnvelopeParams;
    }

    public static Runnable create(RedEnvelopeParams redEnvelopeParams) {
        return new RedEnvelopeOpenRunnable(redEnvelopeParams);
    }

    private static Runnable newInstance(RedEnvelopeParams redEnvelopeParams) {
        return new RedEnvelopeOpenRunnable(redEnvelopeParams);
    }

    @Override
    public void run() {
        // Every run calls onOpenClick again on the same params object.
        this.envelope.onOpenClick();
    }
}
