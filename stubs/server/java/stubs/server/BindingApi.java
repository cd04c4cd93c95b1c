// Stand-in API server for local runs and tests: WeChat and Alipay binding. The app's own paths keep the binding on the
// member (/member/bindWx, /member/changeWx, /zfbauth/bind, /zfbauth/changeBind) and give the Alipay auth parameters
// (/zfbauth/params); a plain stand-in of WeChat's sign-in server (/sns/oauth2/access_token, /sns/userinfo, plain
// JSON without the envelope) gives an open id derived from the code and a user info for it.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.UUID;

import stubs.server.ApiServer.ApiException;
import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class BindingApi {

    static void register(ApiServer api) {
        api.route("/zfbauth/params", BindingApi::alipayParams);
        api.route("/zfbauth/bind", call -> bindAlipay(call, false));
        api.route("/zfbauth/changeBind", call -> bindAlipay(call, true));
        api.route("/member/bindWx", call -> bindWechat(call, false));
        api.route("/member/changeWx", call -> bindWechat(call, true));
    }

    /** The auth request string for the Alipay SDK, naming the member as the target; it carries no key. */
    private static Object alipayParams(Call call) throws ApiServer.ApiException {
        Member member = call.member();
        JsonObject data = new JsonObject();
        data.addProperty("params", "apiname=com.alipay.account.auth&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN"
                + "&scope=kuaijie&target_id=" + member.id);
        return data;
    }

    /** Keeps the auth code as the member's Alipay binding: a first bind needs none yet, a change needs one. */
    private static Object bindAlipay(Call call, boolean change) throws ApiException {
        Member member = call.member();
        String code = call.need("code", "支付宝授权失败");
        if (change == member.zfbCode.isEmpty()) throw new ApiException(-1, change ? "尚未绑定支付宝" : "已绑定支付宝");
        for (Member other : call.store.members) {
            if (other != member && other.zfbCode.equals(code)) throw new ApiException(-1, "该支付宝已绑定其他账号");
        }
        member.zfbCode = code;
        return null;
    }

    /** Keeps the WeChat open id and nickname as the member's binding: a first bind needs none yet, a change needs one. */
    private static Object bindWechat(Call call, boolean change) throws ApiException {
        Member member = call.member();
        String openId = call.need("open_id", "微信授权失败");
        if (change == member.wxOpenId.isEmpty()) throw new ApiException(-1, change ? "尚未绑定微信" : "已绑定微信");
        for (Member other : call.store.members) {
            if (other != member && other.wxOpenId.equals(openId)) throw new ApiException(-1, "该微信已绑定其他账号");
        }
        member.wxOpenId = openId;
        member.wxNickname = call.param("nickname");
        if (change) member.wxChanges++;
        return null;
    }

    /** WeChat's sign-in server: an access token for a code (the open id is derived from the code), and the user info for a token's open id. */
    static JsonObject wechat(Call call) {
        JsonObject reply = new JsonObject();
        if (call.path.equals("/sns/oauth2/access_token")) {
            if (call.param("code").isEmpty()) return error(reply, 41008, "missing code");
            String openId = "o" + Store.hash("wx:" + call.param("code")).substring(0, 27);
            String token = UUID.randomUUID().toString().replace("-", "");
            call.store.wxTokens.put(token, openId);
            reply.addProperty("access_token", token);
            reply.addProperty("expires_in", 7200);
            reply.addProperty("openid", openId);
            reply.addProperty("scope", "snsapi_userinfo");
            reply.addProperty("unionid", "u" + openId.substring(1));
            return reply;
        }
        String openId = call.store.wxTokens.get(call.param("access_token"));
        if (openId == null || !openId.equals(call.param("openid"))) return error(reply, 40001, "invalid credential");
        reply.addProperty("openid", openId);
        reply.addProperty("nickname", "微信用户" + openId.substring(openId.length() - 4));
        reply.addProperty("sex", 0);
        reply.addProperty("headimgurl", ContentApi.absolute(call, "/img/wx" + openId.substring(1, 9) + ".png"));
        reply.addProperty("unionid", "u" + openId.substring(1));
        return reply;
    }

    private static JsonObject error(JsonObject reply, int code, String message) {
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        return reply;
    }
}
