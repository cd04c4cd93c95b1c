package com.norvarel.qukan.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.norvarel.qukan.model.json.PayModel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付：先下单（请求76），再按订单的支付方式交给支付宝或微信的SDK，结果回给监听者
 */
public class PayManager implements RequestManager.ResponseListener {

    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_CANCEL = 3;

    public static final int TYPE_ALIPAY = 2;
    public static final int TYPE_WECHAT = 4;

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
                .add("token", DeviceUtils.getToken(context))
                .add("params", payParams)
                .getPairs(), this);
    }

    @Override
    public void onResponse(boolean isOk, int code, int reqId, String msg, Object obj) {
        PayModel order = isOk && code == 0 ? (PayModel) obj : null;
        if (order == null) {
            notifyResult(0, STATUS_FAILED);
        } else if (order.getPayType() == TYPE_ALIPAY && context instanceof Activity) {
            payByAlipay((Activity) context, order.getAlipay());
        } else if (order.getPayType() != TYPE_WECHAT || !payByWechat(order.getWxpay())) {
            notifyResult(order.getPayType(), STATUS_FAILED);
        }
    }

    /** 支付宝SDK在后台线程里付款（没有支付宝时走它自己的网页），9000为成功，6001为用户取消 */
    private void payByAlipay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                String status = result == null ? null : result.get("resultStatus");
                final int payStatus = "9000".equals(status) ? STATUS_SUCCESS
                        : "6001".equals(status) ? STATUS_CANCEL : STATUS_FAILED;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyResult(TYPE_ALIPAY, payStatus);
                    }
                });
            }
        }).start();
    }

    /** 交给微信付款；没装微信或请求发不出去时返回false */
    private boolean payByWechat(PayModel.WxPay wxPay) {
        if (wxPay == null) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxPay.appid);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        PayReq req = new PayReq();
        req.appId = wxPay.appid;
        req.partnerId = wxPay.partnerid;
        req.prepayId = wxPay.prepayid;
        req.packageValue = wxPay.packageValue;
        req.nonceStr = wxPay.noncestr;
        req.timeStamp = wxPay.timestamp;
        req.sign = wxPay.sign;
        return api.registerApp(wxPay.appid) && api.sendReq(req);
    }

    private void notifyResult(int from, int status) {
        if (payListener != null) {
            payListener.onPayResult(from, status);
        }
    }

    public interface PayListener {
        void onPayResult(int from, int status);
    }
}
