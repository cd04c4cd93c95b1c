package com.norvarel.qkbase.redenvelope;

import android.os.Bundle;

import com.norvarel.qkbase.view.dialog.DialogPresenter;
import com.norvarel.qukan.card.DialogManager;

/**
 * 红包弹框
 */
public interface RedEnvelopeParams extends DialogPresenter {

    void setData(String giftId, String title, String amount, String count);

    void setBundleListener(BundleListener listener);

    void setStateListener(DialogManager.StateListener listener);

    void setDismissAction(Runnable dismissAction);

    void onOpenClick();

    /**
     * 红包关闭时带回的参数
     */
    interface BundleListener {
        void onConfirm(Bundle bundle);
    }

    /**
     * 红包被打开
     */
    interface Callback {
        void onOpen();
    }
}
