// Stand-in API server for local runs and tests: reward paths (clipboard tokens "qupwd", the invite offer, code and gift, the income notice, unpaid pay orders).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class RewardApi {

    static void register(ApiServer api) {
        api.route("/qupwd/config", RewardApi::tokenConfig);
        api.route("/qupwd/check", RewardApi::checkToken);
        api.route("/qupwd/open", RewardApi::openToken);
        api.route("/member/getMemberBindTeacherData", RewardApi::inviteOffer);
        api.route("/act/incomenotice/show", RewardApi::incomeNotice);
        api.route("/payparams/pay", RewardApi::order);
    }

    /** The rule that finds a token in copied text; group 1 is the token. */
    private static Object tokenConfig(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("regex", call.store.data.getAsJsonObject("qupwd").get("regex").getAsString());
        return data;
    }

    /** The token of data.json named by qupwd, or the refusal the app shows for any other. */
    private static JsonObject token(Call call) throws ApiException {
        for (JsonElement item : call.store.data.getAsJsonObject("qupwd").getAsJsonArray("tokens")) {
            if (item.getAsJsonObject().get("token").getAsString().equals(call.param("qupwd"))) return item.getAsJsonObject();
        }
        throw new ApiException(-2801, "口令不存在或已过期");
    }

    /** What the token holds: a red envelope from its sender (type 1) or a page (type 3); the coins stay hidden until it is opened. */
    private static Object checkToken(Call call) throws ApiException {
        JsonObject data = token(call).deepCopy();
        data.remove("coin");
        if (data.has("senderAvatar")) data.addProperty("senderAvatar", ContentApi.absolute(call, data.get("senderAvatar").getAsString()));
        if (data.has("detail")) {
            JsonObject detail = data.getAsJsonObject("detail");
            detail.addProperty("urlHref", ContentApi.absolute(call, detail.get("urlHref").getAsString()));
        }
        return data;
    }

    /** Opens a red-envelope token once per member, adding its coins. */
    private static Object openToken(Call call) throws ApiException {
        Member member = call.member();
        JsonObject token = token(call);
        if (token.get("type").getAsInt() != 1) throw new ApiException(-2801, "口令不存在或已过期");
        if (!call.store.openedTokens.add(member.id + "/" + call.param("qupwd"))) throw new ApiException(-2803, "这个红包你已经领过了");
        int coin = token.get("coin").getAsInt();
        member.coin += coin;
        JsonObject data = new JsonObject();
        data.addProperty("id", token.get("id").getAsInt());
        data.addProperty("type", 2);
        data.addProperty("coin", coin);
        data.addProperty("buttonText", "查看我的金币");
        data.addProperty("buttonUrl", ContentApi.absolute(call, "/a/3001.html"));
        return data;
    }

    /** The invite offer shown to a member who has not entered an inviter's code. */
    private static Object inviteOffer(Call call) throws ApiException {
        call.member();
        return call.store.data.getAsJsonObject("invite").getAsJsonObject("offer");
    }

    /** The member's income notice, shown as the news tab's floating tip. */
    private static Object incomeNotice(Call call) throws ApiException {
        Member member = call.member();
        JsonObject data = new JsonObject();
        data.addProperty("is_show", 1);
        data.addProperty("page", 2);
        data.addProperty("text", "你已累计获得<font color='#ff7f00'>" + member.coin + "</font>金币");
        return data;
    }

    /**
     * Places an unpaid order for the page's pay params: the pay type ("2" Alipay, "4" WeChat) and what that channel's
     * SDK takes to pay it. This server takes no payment and signs nothing, so every order stays unpaid.
     */
    private static Object order(Call call) throws ApiException {
        Member member = call.member();
        String type = call.need("params", "缺少支付参数");
        if (!type.equals("2") && !type.equals("4")) throw new ApiException(-1, "不支持的支付方式");
        JsonObject pay = call.store.data.getAsJsonObject("pay");
        String orderId = call.store.newId();
        call.store.orders.put(orderId, member.id + " " + type);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("pay_type", Integer.parseInt(type));
        data.addProperty("paid", 0);
        if (type.equals("2")) {
            String content = "{\"out_trade_no\":\"" + orderId + "\",\"subject\":\"" + pay.get("subject").getAsString()
                    + "\",\"total_amount\":\"" + pay.get("amount").getAsString() + "\"}";
            try {
                data.addProperty("alipay", "app_id=" + pay.get("alipay_app_id").getAsString() + "&biz_content="
                        + java.net.URLEncoder.encode(content, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay&version=1.0");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", pay.get("wx_app_id").getAsString());
            wx.addProperty("partnerid", pay.get("wx_partner_id").getAsString());
            wx.addProperty("prepayid", "wx" + orderId);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", "");
            data.add("wxpay", wx);
        }
        return data;
    }
}
