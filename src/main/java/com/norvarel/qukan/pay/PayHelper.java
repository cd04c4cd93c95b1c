package com.norvarel.qukan.pay;

import android.app.Activity;

import com.norvarel.qukan.utils.ToastUtils;

/**
 * 支付页按钮：按渠道类型下单并提示结果
 */
public class PayHelper implements PayManager.PayListener {

    private final Activity activity;

    public PayHelper(Activity activity, String payType) {
        this.activity = activity;
        PayManager manager = new PayManager(activity, payType);
        manager.setPayListener(this);
        manager.pay();
    }

    @Override
    public void onPayResult(int from, int status) {
        if (activity.isFinishing()) {
            return;
        }
        ToastUtils.showToast(activity, status == PayManager.STATUS_SUCCESS ? "支付成功" : "支付未完成");
    }
}
