package com.norvarel.qukan.pay;

import android.content.Context;

import com.norvarel.qukan.utils.DeviceUtils2;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

/**
 * 支付：先下单（请求76），再交给支付渠道。本应用不接入任何支付渠道，下单成功后也按未支付返回
 */
public class PayManager implements RequestManager.ResponseListener {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_CANCEL = 3;

    private final Context context;
    private final String payParams;
    private PayListener payListener;

    /**
     * @param payParams 下单参数，原样交给服务端
     */
    public PayManager(Context context, String payParams) {
        this.context = context;
        this.payParams = payParams;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public void pay() {
        RequestManager.fetchData(context, 76, ParamsBuilder.create()
                .add("token", DeviceUtils2.getToken(context))
                .add("params", payParams)
                .getPairs(), this);
    }

    @Override
    public void onResponse(boolean isOk, int code, int reqId, String msg, Object obj) {
        if (payListener == null) {
            return;
        }
        // No payment channel is available, so an accepted order still ends unpaid.
        payListener.onPayResult(reqId, isOk && code == 0 ? STATUS_CANCEL : STATUS_FAILED);
    }

    public interface PayListener {
        void onPayResult(int from, int status);
    }
}
