/*
 * Bridges DialogManager state changes to the owner's onRedbagResult, passing the state integer
 * unchanged; the private constructor leaves create as the only factory.
 */
package com.norvarel.qukan.content.view.fragment;

import com.norvarel.qukan.card.DialogManager;

final class NewsFragmentTabCallback implements DialogManager.StateListener {
    private final NewsFragment$4 owner;

    private NewsFragmentTabCallback(NewsFragment$4 owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(int state) {
        owner.onRedbagResult(state);
    }

    public static DialogManager.StateListener create(NewsFragment$4 lambdaOuterCls) {
        return new NewsFragmentTabCallback(lambdaOuterCls);
    }
}
