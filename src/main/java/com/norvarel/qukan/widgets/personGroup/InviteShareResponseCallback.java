/*
 * Network response listener for a single menu click that holds the clicked item's model, its
 * person group and the ShareMenuListener until the request from onItemClick answers. It then hands
 * everything to InviteShareHelper.onShareResponse, which decides which listener method, if any,
 * receives the result.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.view.ViewGroup;

import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.utils.network.RequestManager;

final class InviteShareResponseCallback implements RequestManager.ResponseListener {
    private final MemberInfoMenuModel model;
    private final ViewGroup personGroup;
    private final InviteShareHelper.ShareMenuListener listener;

    private InviteShareResponseCallback(MemberInfoMenuModel model, ViewGroup personGroup, InviteShareHelper.ShareMenuListener listener) {
        this.model = model;
        this.personGroup = personGroup;
        this.listener = listener;
    }

    public static RequestManager.ResponseListener create(MemberInfoMenuModel model, ViewGroup personGroup, InviteShareHelper.ShareMenuListener listener) {
        return newCallback(model, personGroup, listener);
    }

    private static RequestManager.ResponseListener newCallback(MemberInfoMenuModel model, ViewGroup personGroup, InviteShareHelper.ShareMenuListener listener) {
        return new InviteShareResponseCallback(model, personGroup, listener);
    }

    @Override
    public void onResponse(boolean isSuccess, int status, int code, String message, Object object) {
        // code and message are passed through unchanged; onShareResponse acts only on isSuccess,
        // status and object.
        InviteShareHelper.onShareResponse(model, personGroup, listener, isSuccess, status, code, message, object);
    }
}
