/*
 * RxJava Action that, when run, clears the adapter data of the NewsTabFragment it was created
 * with.
 */
package com.norvarel.qukan.content.view.fragment;

import io.reactivex.functions.Action;


final class FragmentRunnable implements Action {

    /**
     * This strong reference lasts as long as the Action, so the fragment stays reachable while the
     * Action is held.
     */
    private final NewsTabFragment fragment;

    private FragmentRunnable(NewsTabFragment newsTabFragment) {
        this.fragment = newsTabFragment;
    }

    public static Action create(NewsTabFragment newsTabFragment) {
        return new FragmentRunnable(newsTabFragment);
    }

    private static Action newInstance(NewsTabFragment newsTabFragment) {
        return new FragmentRunnable(newsTabFragment);
    }

    @Override
    public void run() throws Exception {
        this.fragment.clearAdapterData();
    }
}
