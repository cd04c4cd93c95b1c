/*
 * Stateless RxJava consumer that forwards each emitted Disposable to NewsTabFragment.onEventEmpty
 * through one shared instance.
 */
package com.norvarel.qukan.content.view.fragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;


final class CommentConsumer implements Consumer {

    private static final CommentConsumer INSTANCE = new CommentConsumer();

    private CommentConsumer() {
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object disposable) throws Exception {
        // A value that is not a Disposable fails here with ClassCastException.
        NewsTabFragment.onEventEmpty((Disposable) disposable);
    }
}
