/*
 * Binds an invite code and claims a gift for the current user, reporting each result to a
 * RedEnvelopeView. Both actions post the user's token through RequestManager, with request type 83
 * for the invite code and 32 for the gift, and onResponse branches on that type. The view's
 * Context must be an Activity, since the code -165 branch casts it.
 */
package com.norvarel.qukan.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qkbase.view.dialog.BindTelDialog;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.model.RedEnvelopeModel;
import com.norvarel.qukan.presenter.base.BaseView;
import com.norvarel.qukan.presenter.base.LifecycleBase;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

/**
 * 红包-presenter
 */
public class RedEnvelopePresenter implements LifecycleBase, RequestManager.ResponseListener {

    //红包 view 接口
    private RedEnvelopeView view;

    /**
     * Does not call init, so the view's loading state is not shown; create does both.
     */
    public RedEnvelopePresenter(RedEnvelopeView view) {
        this.view = view;
    }

    @Override
    public void init() {
        view.showLoading();
    }

    /**
     * Builds the presenter and calls init right away, so the view shows its loading state
     * before any request is sent.
     */
    public static RedEnvelopePresenter create(RedEnvelopeView view) {
        RedEnvelopePresenter presenter = new RedEnvelopePresenter(view);
        presenter.init();
        return presenter;
    }

    /**
     * 绑定邀请码
     */
    public void bindInviteCode(String inviteCode) {
        // An empty or null code is dropped without sending a request.
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }
        final String token = DeviceUtils.getToken(view.getContext());
        ParamsBuilder paramsBuilder = ParamsBuilder.create().put("token", token)
                .put("invite_code", inviteCode);
        RequestManager.postDataSimple(view.getContext(), 83, paramsBuilder.build(), this);
    }

    /**
     * 领取奖励
     */
    public void receiveGift(String giftId) {
        // giftId is not checked before the request is sent.
        ParamsBuilder paramsBuilder = ParamsBuilder.create()
                .put("gift_id", giftId).put("token", DeviceUtils.getToken(view.getContext()));
        RequestManager.postDataSimple(view.getContext(), 32, paramsBuilder.build(), this);
    }

    @Override
    public void onResponse(boolean isSucceed, int code, int requestType, String responseText, Object response) {
        if (requestType == 83) {
            if (isSucceed && code == 0) {
                RedEnvelopeModel model = (RedEnvelopeModel) response;
                // A successful response with no parsed model shows nothing.
                if (model != null) {
                    view.showRedEnvelope(model);
                }

            } else if (code == -165) {
                // Code -165 opens the bind-phone dialog through DialogManager, but only while the
                // activity is alive; any other failure for type 83 gets no callback.
                Context context = view.getContext();
                if (ActivityUtils.isActivityAlive((Activity) context)) {
                    //绑定提示框
                    DialogManager.addDialog(context, new BindTelDialog(context));
                }
            }

        } else if (requestType == 32) {
            //领取红包
            if (isSucceed && code == 0) {
                view.showGiftOpened();

            } else {
                // Every gift outcome other than success with code 0 ends here.
                view.showGiftFailed();
            }
        }
    }


    public interface RedEnvelopeView extends BaseView<RedEnvelopePresenter> {
        void showMessage(String message);
        void showLoading();
        void showRedEnvelope(RedEnvelopeModel model);
        void showGiftOpened();
        void showGiftFailed();
    }

}
