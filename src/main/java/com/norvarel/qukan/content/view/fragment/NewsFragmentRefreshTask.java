/*
 * Wraps a call to performRedbagClick on the captured NewsFragment as a Runnable, so it can be
 * posted or scheduled like any task.
 */
package com.norvarel.qukan.content.view.fragment;

final class NewsFragmentRefreshTask implements Runnable {
    private final NewsFragment fragment;

    private NewsFragmentRefreshTask(NewsFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(NewsFragment fragment) {
        return new NewsFragmentRefreshTask(fragment);
    }

    @Override
    public void run() {
        fragment.performRedbagClick();
    }
}
