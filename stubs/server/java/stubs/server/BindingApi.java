// Stand-in API server for local runs and tests: the Alipay binding's auth parameters (/zfbauth/params), which the app hands to the Alipay SDK.
package stubs.server;

import com.google.gson.JsonObject;

import stubs.server.ApiServer.Call;
import stubs.server.Store.Member;

class BindingApi {

    static void register(ApiServer api) {
        api.route("/zfbauth/params", BindingApi::alipayParams);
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
}
