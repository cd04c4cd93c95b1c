/*
 * Lets the user bind a WeChat account to a phone number passed in the intent. The bind button
 * opens "/bind_wechat" for a result, onActivityResult takes the returned wechat code, and
 * bindByWechatCode logs in with the phone and code packed into one encoded "qdata" parameter. On
 * success LoginFlowUtils runs with exitPage as the follow-up. telephone and loginJudge are also
 * written to saved state and restored from it.
 */
package com.norvarel.qkbase.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.AccountException;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.LoginFlowUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.ErrorConsumer;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.List;

public class ForceBindWechatActivity extends BaseActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.tv_last_step)
    TextView laststep;

    @BindView(R.id.btn_bind_wechat)
    Button bindWechat;

    /**
     * Phone number sent with the wechat code; read from EXTRA_TEL, or from the saved bundle on
     * recreation.
     */
    private String telephone;

    private String tokenCallback;
    public static final String EXTRA_TEL = "extra_tel";

    private String loginJudge;
    private boolean fromWeb;

    /**
     * Reads the phone number and flow extras from the starting intent.
     */
    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        Intent intent = getIntent();
        this.telephone = intent.getStringExtra(EXTRA_TEL);
        this.loginJudge = intent.getStringExtra("key_login_judge");
        this.tokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
        this.fromWeb = intent.getBooleanExtra("key_is_from_web", false);
    }

    @OnClick(R.id.iv_close)
    public void closePage(View view) {
        finish();
    }

    @OnClick(R.id.tv_last_step)
    public void back(View view) {
        finish();
    }

    /**
     * Asks the bind route not to load the member and passes the app's WeChat app id. The result
     * comes back under REQUEST_WECHAT_LOGIN.
     */
    @OnClick(R.id.btn_bind_wechat)
    public void bindWechat(View view) {
        StatReporter.reportEvent(getPageId(), 201);
        Bundle bundle = new Bundle();
        bundle.putBoolean("should_load_member", false);
        bundle.putString("wx_appid", AppUtils.getWechatAppId(this));
        Router.build("/bind_wechat")
                .with(bundle)
                .requestCode(BindWechatActivity.REQUEST_WECHAT_LOGIN)
                .go(this);
    }

    @Override
    public int getPageId() {
        return 4057; //强制绑定微信
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wechat_bind;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only this request with RESULT_OK; cancellations and other requests go to super.
        // An empty code shows a warning toast instead of logging in.
        if (requestCode == BindWechatActivity.REQUEST_WECHAT_LOGIN && resultCode == RESULT_OK) {
            String wechatCode = data.getStringExtra("wechat_code");
            if (TextUtils.isEmpty(wechatCode)) {
                ToastUtils.showToast(getApplicationContext(), "微信登录失败，请稍候重试", ToastUtils.ToastType.WARNING);
            } else {
                bindByWechatCode(wechatCode);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only telephone and loginJudge; the other extras are not written here.
        outState.putString(EXTRA_TEL, telephone);
        outState.putString("key_login_judge", loginJudge);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            telephone = savedInstanceState.getString(EXTRA_TEL);
            this.loginJudge = savedInstanceState.getString("key_login_judge");
        }
    }

    /**
     * Common params are added before encoding because the whole list becomes the single "qdata"
     * value. The dialog is shown on subscribe and dismissed in doFinally. Only an AccountException
     * is reported; other errors are dropped.
     */
    private void bindByWechatCode(String wechatCode) {
        List<ParamsBuilder.Param> params = ParamsBuilder.create()
                .add("telephone", telephone)
                .add("code", wechatCode)
                .getPairs();
        NetworkStatusDialog statusDialog = new NetworkStatusDialog(this);
        params.addAll(MainThreadRunner.getCommonParams());
        String encodeParams = RequestManager.encodeParams(params, true);
        params.clear();
        params.add(new ParamsBuilder.Param("qdata", encodeParams));

        AccountManager.getInstance().login(getApplicationContext(), 0, params)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showDialog(statusDialog, disposable))
                .doFinally(statusDialog::dismiss)
                .subscribe(this::handleUserModel, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!shouldHandle(throwable)) {
                            return;
                        }
                        if (throwable instanceof AccountException) {
                            LoginFlowUtils.onLoginError(ForceBindWechatActivity.this, throwable);
                        }
                    }
                });
    }

    /**
     * The disposable is accepted only to fit the doOnSubscribe consumer shape.
     */
    static void showDialog(NetworkStatusDialog networkStatusDialog, io.reactivex.disposables.Disposable disposable) throws Exception {
        networkStatusDialog.show();
    }

    void handleUserModel(UserModel userModel) throws Exception {
        LoginFlowUtils.onLoginSuccess(this, userModel, "", isNotLoginJudge(), this::exitPage);
    }

    /**
     * True when loginJudge is null or empty, or does not contain "key_login_judge".
     */
    public boolean isNotLoginJudge() {
        if (TextUtils.isEmpty(loginJudge)) {
            return true;
        }
        return !loginJudge.contains("key_login_judge");
    }

    /**
     * Posts an empty event, then finishes.
     */
    public void exitPage() {
        EventPoster.postEmptyEvent();
        finish();
    }
}
