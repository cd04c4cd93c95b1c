/*
 * Binds the user's WeChat account through the WeChat SDK OAuth flow and updates the stored user
 * profile. initData shows a loading dialog, sends a SendAuth request and, only if the request was
 * sent, registers with EventBus. The WXAuthEvent delivered on the main thread carries a code,
 * which request type 2 exchanges for an open id, union id and access token. These are saved with
 * SpUtils and used by request 30 to fetch profile data, which is copied into the UserModel and
 * saved before RESULT_OK is set. Every failure path just finishes.
 */
package com.norvarel.qukan.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.qukan.event.WXAuthEvent;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.model.json.WXAuthEntity;
import com.norvarel.qukan.model.json.WXMemberInfoModel;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.utils.log.Logger;
import com.norvarel.qukan.view.dialog.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindWechatActivity extends BaseActivity implements HttpClient.RequestCallback {

    /**
     * Request code shared by both start overloads; the caller sees RESULT_OK only after the whole
     * flow has succeeded.
     */
    public static final int REQUEST_BIND_WECHAT = 1009;
    private LoadingDialog loadingDialog;
    private UserModel userModel;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BindWechatActivity.class);
        activity.startActivityForResult(intent, REQUEST_BIND_WECHAT);
    }

    /**
     * Starting from the Fragment delivers the result to that fragment's onActivityResult.
     */
    public static void start(Fragment activity) {
        Intent intent = new Intent(activity.getContext(), BindWechatActivity.class);
        activity.startActivityForResult(intent, REQUEST_BIND_WECHAT);
    }

    @Override
    public int getPageId() {
        return 4011;
    }

    @Override
    public void initParams() {
        super.initParams();

    }

    @Override
    protected void setupStatusBar() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void setContentLayout() {
        setContentView(new View(this));
    }

    @Override
    public void initData() {
        super.initData();

        loadingDialog = LoadingDialog.show(this, "请求登录", "跳转中...", false, true);

        // Element 0 of getWxAppInfo is used as the app id here and in onEventMainThread, and
        // element 1 is used as the secret.
        IWXAPI api = WXAPIFactory.createWXAPI(this, StringUtils.getWxAppInfo(this)[0]);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "test";
        // If the request cannot be sent, the method returns before registering with EventBus.
        if (!api.sendReq(req)) {
            ToastUtils.showToast(getApplicationContext(), "跳转微信失败", ToastUtils.ToastType.WARNING);
            dismissLoading();
            finish();
            return;
        }

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXAuthEvent wxAuthEvent) {
        dismissLoading();

        String[] wxInfo = StringUtils.getWxAppInfo(this);
        String appId = wxInfo[0];
        String secret = wxInfo[1];

        // Exchanges the auth code from the event using request type 2, with the app id, secret and
        // grant_type authorization_code.
        HttpClient.get(this, 2, RequestParams.create()
                .put("appid", appId)
                .put("secret", secret)
                .put("code", wxAuthEvent.code)
                .put("grant_type", "authorization_code")
                .build(), this, true);
    }

    private void requestWxMemberInfo(String accessToken, String openId) {
        HttpClient.get(this, 30, RequestParams.create()
                .put("access_token", accessToken)
                .put("openid", openId)
                .build(), this, true);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(boolean success, int responseCode, int requestType, String errorMsg, Object data) {
        // Casts data according to the request type, so each handler receives its own model type.
        if (requestType == 2) {
            onWxAuthResponse(success, responseCode, (WXAuthEntity) data);
        } else if (requestType == 30) {
            onWxMemberInfoResponse(success, responseCode, (WXMemberInfoModel) data);
        }
    }

    private void onWxAuthResponse(boolean success, int responseCode, WXAuthEntity wxAuthEntity) {
        // Requires code 200 and a non-empty open id, access token and union id. If any of these is
        // missing, the activity finishes without setting a result.
        if (success && responseCode == 200) {
            if (TextUtils.isEmpty(wxAuthEntity.getOpenid()) || TextUtils.isEmpty(wxAuthEntity.getAccessToken()) || TextUtils.isEmpty(wxAuthEntity.getUnionid())) {
                Logger.error("wxAuthEntity error:" + wxAuthEntity);
                finish();
                return;
            }
            SpUtils.put(this, "key_wx_openid", wxAuthEntity.getOpenid());
            SpUtils.put(this, "key_wx_unionid", wxAuthEntity.getUnionid());
            SpUtils.put(this, "key_wx_access_token", wxAuthEntity.getAccessToken());

            requestWxMemberInfo(wxAuthEntity.getAccessToken(), wxAuthEntity.getOpenid());
        } else {
            Logger.error("onWXLoginResponse failed");
            finish();
        }
    }

    private void onWxMemberInfoResponse(boolean success, int responseCode, WXMemberInfoModel wxMemberInfoModel) {
        // 解析数据填进去
        if (success && responseCode == 200) {
            com.norvarel.qukan.lib.account.AccountHelper accountHelper = AccountManager.getAccountHelper();
            // Loads the current user from AccountHelper only when the field has not been set yet.
            if (userModel == null) {
                userModel = accountHelper.getUser(getApplicationContext());
            }
            userModel.setAvatar(wxMemberInfoModel.getHeadimgurl());
            userModel.setIsBindWX(1);
            userModel.setWxNickname(wxMemberInfoModel.getNickname());
            userModel.setSex(wxMemberInfoModel.getSex());
            SpUtils.put(this, "key_wx_sex", wxMemberInfoModel.getSex());
            accountHelper.saveUser(getApplicationContext(),  userModel);

            // This is the only path that sets RESULT_OK; every other path finishes without a
            // result.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

}
