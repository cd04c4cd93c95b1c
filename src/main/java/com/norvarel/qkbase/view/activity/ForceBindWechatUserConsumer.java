/*
 * Bridges an RxJava stream to ForceBindWechatActivity: each emitted item is cast to UserModel and
 * handed, together with the activity fixed at creation, to handleUserModel.
 */
package com.norvarel.qkbase.view.activity;

import com.norvarel.qukan.lib.account.model.UserModel;

import io.reactivex.functions.Consumer;

/**
 * Forwards received values to handleUserModel on the activity fixed at creation.
 */
final class ForceBindWechatUserConsumer implements Consumer {
    private final ForceBindWechatActivity activity;

    private ForceBindWechatUserConsumer(ForceBindWechatActivity forceBindWechatActivity) {
        this.activity = forceBindWechatActivity;
    }

    public static Consumer create(ForceBindWechatActivity forceBindWechatActivity) {
        return new ForceBindWechatUserConsumer(forceBindWechatActivity);
    }

    private static Consumer newInstance(ForceBindWechatActivity forceBindWechatActivity) {
        return new ForceBindWechatUserConsumer(forceBindWechatActivity);
    }

    @Override
    public void accept(Object userModel) throws Exception {
        // A non-UserModel item throws ClassCastException here. Because accept declares throws
        // Exception, anything handleUserModel throws passes out unchanged.
        this.activity.handleUserModel((UserModel) userModel);
    }
}
