package com.norvarel.qukan.model.json;

import com.google.gson.annotations.SerializedName;

/**
 * An order placed for payment (76): the channel that pays it (2 Alipay, 4 WeChat) and what that channel's SDK
 * takes: Alipay's order string, or WeChat's pay request.
 */
public class PayModel {
    private String order_id;
    private int pay_type;
    private String alipay;
    private WxPay wxpay;

    public String getOrderId() {
        return order_id;
    }

    public int getPayType() {
        return pay_type;
    }

    public String getAlipay() {
        return alipay;
    }

    public WxPay getWxpay() {
        return wxpay;
    }

    public static class WxPay {
        public String appid;
        public String partnerid;
        public String prepayid;
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
