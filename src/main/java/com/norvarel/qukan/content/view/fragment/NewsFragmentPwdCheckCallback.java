/*
 * Lets NewsFragment.handleRedbagCheck act as a TokenManager check callback by forwarding each
 * result model unchanged; create is the only way to obtain an instance.
 */
package com.norvarel.qukan.content.view.fragment;

import com.norvarel.qukan.card.TokenManager;
import com.norvarel.qukan.model.json.QuPwdCheckModel;

final class NewsFragmentPwdCheckCallback implements TokenManager.TokenCheckCallback {
    private final NewsFragment fragment;

    private NewsFragmentPwdCheckCallback(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckResult(QuPwdCheckModel model) {
        fragment.handleRedbagCheck(model);
    }

    public static TokenManager.TokenCheckCallback create(NewsFragment fragment) {
        return new NewsFragmentPwdCheckCallback(fragment);
    }
}
