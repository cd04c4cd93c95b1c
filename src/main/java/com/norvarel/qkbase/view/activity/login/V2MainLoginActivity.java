/*
 * Runs a two-page login screen, one page for account and password and one for phone and SMS code,
 * both held in one pager. Intent extras and a saved page order, read by parseIntent, decide which
 * page opens first, and startLogin, onNewIntent and onTabSwitch move the pager. A password login
 * runs through clickLogin. A code login goes through onCaptchaRequest, which attaches a captcha
 * page whose code feeds triggerLogin. Both requests pack their parameters into one encoded field,
 * share the submitting flag to refuse a second request while one runs, and end in the shared
 * success path or in handleLoginError.
 */
package com.norvarel.qkbase.view.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qkbase.report.page.PageReport;
import com.norvarel.qkbase.view.activity.BaseActivity;
import com.norvarel.qkbase.view.activity.BindWechatActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.R;
import com.norvarel.qukan.event.LoginResultEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.AccountError;
import com.norvarel.qukan.lib.account.AccountErrorParser;
import com.norvarel.qukan.lib.account.AccountException;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.norvarel.qukan.model.json.LoginShowIndexModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.LoginFlowUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PhoneUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.ErrorConsumer;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qkbase.view.dialog.ConfirmResultDialog;
import com.norvarel.qkbase.view.dialog.NetworkStatusDialog;
import com.norvarel.qukan.widgets.login.LoginViewPager;

import java.util.HashMap;
import java.util.List;

/**
 * 登录页双通道(帐号、手机号)
 */
public class V2MainLoginActivity extends BaseActivity implements LoginPagerAdapter.LoginActionListener, PageReport.PageNameProvider {
    public static final String TEL_LOGIN_TYPE = "tel_login";    // 手机号登录方式
    public static final String ACCOUNT_LOGIN_TYPE = "account_login";    // 帐号登录方式
    private static final String TO_TEL_LOGIN_IMMEDIATE_KEY = "to_tel_login_immediate_key";  // 显示手机号登录页面
    private static final String FORCE_ACCOUNT_FIRST_KEY = "force_account_first_key";    // 强制显示帐号登录
    private static final String FROM_LIVE_PAGE_KEY = "from_live_page";   // 是否从直播页面跳转而来
    private static final String NORMAL_FROM = "normal"; // 普通登录
    private static final String TJCS_LIVE_FROM = "tjcs_live";   // 直播登录来源
    public static final int CODE_FIND_PWD = -105;  // 找回密码
    public static final int CODE_QUICK_LOGIN = -121;    // 快速登录
    public static final int CODE_CONTACT_SERVICE = -122;    // 联系客服
    private static final String TAG = V2MainLoginActivity.class.getSimpleName();
    /**
     * Error codes that get a dialog with an action button, mapped to that button's label.
     * handleLoginError shows any other code as a plain toast, and handleErrorAction acts on these
     * same three codes.
     */
    private static final SparseArray<String> ERROR_MESSAGES = new SparseArray<>();
    static {
        ERROR_MESSAGES.put(CODE_FIND_PWD, "找回密码");
        ERROR_MESSAGES.put(CODE_QUICK_LOGIN, "快速登录");
        ERROR_MESSAGES.put(CODE_CONTACT_SERVICE, "联系客服");
    }

    @BindView(R.id.vp_login)
    LoginViewPager vpLogin;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_connect_service)
    TextView tvConnectService;

    private String loginWarning;
    /**
     * Phone number chosen in setListener: the saved one, or the device's number when none was
     * saved.
     */
    private String telephone;
    private String actionHost;
    private boolean showAccountFirst;   // 默认账号登录页面显示在前
    private boolean toTelLoginImmediate;
    private boolean fromLivePage;
    private Boolean forceAccountFirst;  // 为空时由本地保存的配置决定
    /**
     * The captcha page currently attached, if any. It is replaced on each code request and closed
     * after a code login succeeds.
     */
    private CaptchaFragment captchaFragment;
    /**
     * Number of the login in progress. triggerLogin takes its phone from here, and both error
     * handlers pass it on so the find-password page can be prefilled.
     */
    private String lastTelephone;
    /**
     * Set when a login request is subscribed and cleared by cleanup. While it is set, clickLogin
     * and triggerLogin return without sending anything.
     */
    private volatile boolean submitting;
    private boolean licenseForced;  // 是否默认勾选用户协议
    private String loginJudge;  // 从哪里进入登录
    /**
     * Set when a web page opened this screen. finishWithResult then hands back the device token,
     * and onLoginSuccess passes false for the finish-to-main flag.
     */
    private boolean fromWeb;
    /**
     * Returned unchanged alongside the token to a web caller.
     */
    private String webTokenCallback;
    private int currentLoginType = 1; // 当前登录方式(1-帐号登录 2-手机号登录)

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_switch;
    }

    /**
     * Plain entry with no phone-first request and no forced order, so the saved order picks the
     * first page.
     */
    public static Intent createIntent(Context context) {
        return createIntentWithTelLogin(context, false);
    }

    /**
     * A null forceAccountFirst adds no extra, which leaves the order to the saved preference.
     */
    public static Intent createIntent(Context context, Boolean forceAccountFirst) {
        return createIntentForceAccount(context, forceAccountFirst);
    }

    /**
     * With mustTelLogin true, startLogin and updateCurrentPage open the phone page whatever the
     * saved or forced order says.
     */
    public static Intent createIntentWithTelLogin(Context context, boolean mustTelLogin) {
        Intent intent = new Intent(context, V2MainLoginActivity.class);
        intent.putExtra(TO_TEL_LOGIN_IMMEDIATE_KEY, mustTelLogin);
        return intent;
    }

    /**
     * 支持强制帐号登录在前或强制手机登录在前
     */
    public static Intent createIntentForceAccount(Context context, Boolean forceAccountFirst) {
        Intent intent = new Intent(context, V2MainLoginActivity.class);
        // Only a non-null value is stored, because parseIntent tells a forced order from none by
        // whether the extra is present.
        if (forceAccountFirst != null) {
            intent.putExtra(FORCE_ACCOUNT_FIRST_KEY, forceAccountFirst);
        }
        return intent;
    }

    @Override
    public int getPageId() {
        return 4005;
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        parseIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // first started the activity.
        setIntent(intent);
        // The earlier values are kept so the pager moves only when the page order or the live-page
        // source actually changed.
        boolean oldAccountFirst = showAccountFirst;
        Boolean oldForceAccountFirst = forceAccountFirst;
        boolean oldFromLivePage = fromLivePage;
        parseIntent(getIntent());
        if (oldAccountFirst != showAccountFirst || oldForceAccountFirst != forceAccountFirst || oldFromLivePage != fromLivePage) {
            refreshAdapter();
        }
        // Runs even when nothing changed, so a new phone-login or register intent still jumps to
        // the phone page.
        updateCurrentPage();
    }

    /**
     * 刷新页卡顺序
     */
    private void refreshAdapter() {
        // Does nothing before the pager is bound or before its adapter is set.
        if (vpLogin != null && vpLogin.getAdapter() != null) {
            vpLogin.setCurrentItem(resolveAccountFirst(forceAccountFirst, showAccountFirst) ? LoginPagerAdapter.TYPE_ACCOUNT : LoginPagerAdapter.TYPE_TELEPHONE, false);
        }
    }

    /**
     * Only ever moves to the phone page. When neither the phone-login flag nor a register host is
     * set, it leaves the current page alone.
     */
    private void updateCurrentPage() {
        boolean register = isRegisterAction(actionHost);
        if (vpLogin != null && vpLogin.getAdapter() != null
                && (toTelLoginImmediate || register)) {
            vpLogin.setCurrentItem(LoginPagerAdapter.TYPE_TELEPHONE, false); // 设置当前页面
        }
    }

    /**
     * Each extra is read afresh on every call, so an extra missing from a new intent resets its
     * field to the default instead of keeping the old value.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            loginJudge = intent.getStringExtra("key_login_judge"); //登录判断标识
            fromWeb = intent.getBooleanExtra("key_is_from_web", false);//来自h5
            webTokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
            toTelLoginImmediate = intent.getBooleanExtra(TO_TEL_LOGIN_IMMEDIATE_KEY, false);
            fromLivePage = intent.getBooleanExtra(FROM_LIVE_PAGE_KEY, false);
            actionHost = intent.getStringExtra("_v2_login_dp_host");
            if (intent.hasExtra(FORCE_ACCOUNT_FIRST_KEY)) {
                forceAccountFirst = intent.getBooleanExtra(FORCE_ACCOUNT_FIRST_KEY, false);
            } else {
                forceAccountFirst = null;   // 不使用外部传入值
            }
        }
        // The saved order is read even when intent is null. An empty string, or JSON that parses
        // to null, falls back to the default model.
        String showIndex = (String) PrefsHelper.getValue(this, "key_login_show_index", "");
        LoginShowIndexModel model = TextUtils.isEmpty(showIndex) ? LoginShowIndexModel.createDefaultModel() : JsonUtils.fromJson(showIndex, LoginShowIndexModel.class);
        model = model == null ? LoginShowIndexModel.createDefaultModel() : model;
        // A show index of 2 puts the account page first; any other value puts the phone page
        // first.
        showAccountFirst = model.getShowIndex() == 2;
        // A forced order outranks the saved one. Forced false with saved index 2 gives
        // currentLoginType 2 (phone), while no forced value with index 2 gives 1 (account).
        if (forceAccountFirst != null) {
            currentLoginType = forceAccountFirst ? 1 : 2;
        } else {
            currentLoginType = showAccountFirst ? 1 : 2;
        }
        // Defaults to true when nothing was saved.
        licenseForced = (Boolean) PrefsHelper.getValue(this, "key_is_license_force", true);
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        // The adapter reports page actions back through this activity's LoginActionListener
        // methods.
        final LoginPagerAdapter adapter = new LoginPagerAdapter(this).setListener(this);
        vpLogin.setAdapter(adapter);
        // The adapter is told of each page change, so the page shown refreshes its fields.
        vpLogin.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.onPageSelected(position);
            }
        });
        vpLogin.setPagingEnabled(false);
    }

    @Override
    public void doAfterInit() {
        super.doAfterInit();
        // Posting to the pager defers the start runnable until the main thread's queue reaches it,
        // after this setup call has returned.
        vpLogin.post(MainLoginStartRunnable.create(this));
    }

    /**
     * Does nothing until the pager has its adapter. Example: with no phone-login flag, a null host
     * and forced true, the account page opens; with host "register", the phone page opens even
     * when forced is true.
     */
    void startLogin() {
        if (vpLogin != null && vpLogin.getAdapter() != null) {
            boolean register = isRegisterAction(actionHost);
            // The account page opens first when the saved or forced order says so; register and
            // the phone-login intent go to the phone page.
            vpLogin.setCurrentItem(!(toTelLoginImmediate || register) && resolveAccountFirst(forceAccountFirst, showAccountFirst)
                    ? LoginPagerAdapter.TYPE_ACCOUNT : LoginPagerAdapter.TYPE_TELEPHONE, false); // 设置当前页面
        }
    }

    /**
     * True only for the exact host "register". Null, empty or any other host gives false, and the
     * catch block leaves the result false.
     */
    private boolean isRegisterAction(String action) {
        boolean register = false;
        try {
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "register":
                        register = true;
                        break;
                    default:
                        register = false;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return register;
    }

    @Override
    public void setListener() {
        super.setListener();
        // The device number is collected and reported on every call, before the saved number is
        // checked.
        String collectPhone = collectPhoneNumber();
        telephone = (String) PrefsHelper.getValue(this, "key_telphone", "");
        // A saved phone number wins; the number read from the device is used only when nothing was
        // saved. It is stored where the login pages read it.
        if (TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(collectPhone)) {
            telephone = collectPhone;
            PrefsHelper.putValue(this, "key_telphone", telephone);
        }
        loginWarning = (String) PrefsHelper.getValue(this, "key_login_warning", "");
    }

    /**
     * 收集用户手机号码
     */
    String collectPhoneNumber() {
        // May be null or empty when the device gives no number. The report then sends "reject" in
        // its place, but the value returned to setListener stays empty.
        String tel = AndroidUtils.getPhoneNumber(this);
        HashMap<String, Object> params = new HashMap<>();
        params.put("tel", TextUtils.isEmpty(tel) ? "reject" : tel);
        params.put("system_version", DeviceUtils.getOsVersion());
        params.put("phone_mode", DeviceUtils.getDeviceModel());
        params.put("phone_maker", DeviceUtils.getDeviceBrand());
        params.put("phone_provider", DeviceUtils.getOperatorCode(this));
        StatReporter.reportMapEvent(4005, 604, params);
        return tel;
    }

    public void onClick(View v) {
        // The binder routes both the close button and the customer-service link here.
        if (v.getId() == R.id.tv_connect_service) {
            openAboutWeb();
            return;
        }
        if (vpLogin != null) {
            // Syncs currentLoginType with the page in view, so the report names the page the user
            // closed from. The account page gives 1 and "account_login"; any other page gives 2
            // and "tel_login".
            currentLoginType = vpLogin.getCurrentItem() == LoginPagerAdapter.TYPE_ACCOUNT ? 1 : 2;
        }
        StatReporter.reportEvent(4005, 211, currentLoginType == 1 ? ACCOUNT_LOGIN_TYPE : TEL_LOGIN_TYPE);
        // The keyboard is hidden before finishing. overridePendingTransition(0, 0), called right
        // after finish, removes the exit animation.
        AndroidUtils.hideKeyboard(ivClose);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // On a later page the back key steps one page back instead of leaving; from page 0 the
        // activity closes without animation.
        if (vpLogin != null && vpLogin.getAdapter() != null && vpLogin.getCurrentItem() > 0) {
            // The item is above 0 here, so max only guards the arithmetic; for example, item 1
            // moves to 0.
            vpLogin.setCurrentItem(Math.max(0, vpLogin.getCurrentItem() - 1));
        } else {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public String getPageName() {
        return "login";
    }

    /**
     * 手机号码格式校验
     * @param phone         待验证的号码
     * @param showToastTip  是否提示错误消息
     */
    private boolean validatePhone(String phone, boolean showToastTip) {
        boolean success = false;
        // Null and empty fail first, and the format check runs only on a non-empty number. With
        // showToastTip false the result is the same, but nothing is shown.
        if (TextUtils.isEmpty(phone)) {
            if (showToastTip) {
                ToastUtils.showToast(this, "手机号不能为空", ToastUtils.ToastType.WARNING);
            }
        } else if (!PhoneUtils.isValidPhone(phone)) {
            if (showToastTip) {
                ToastUtils.showToast(this, "您输入的手机号不正确", ToastUtils.ToastType.WARNING);
            }
        } else {
            success = true;
        }
        return success;
    }

    /**
     * 登录成功后的处理逻辑
     */
    private void onLoginSuccess(UserModel userModel, String type) {
        // The shared login flow posts the login event, records the login type, opens the
        // "_destination" URI and hides the keyboard. shouldFinishToMain decides between
        // returning to the caller and opening MainActivity.
        LoginFlowUtils.onLoginSuccess(this, userModel, type, shouldFinishToMain() && !fromWeb, this::finishWithResult);
    }

    /**
     * 处理登录错误
     */
    private void handleLoginError(Throwable throwable, String lastPhone) {
        // A missing connection is reported even for errors that are not account errors, and it
        // stops all further handling.
        if (!DeviceUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(this, "网络尚未连接", ToastUtils.ToastType.ERROR);
            return;
        }
        // Other throwables are dropped here without any message.
        if (!(throwable instanceof AccountException)) {
            return;
        }
        // The code boxes are cleared and the keyboard hidden before the message is parsed, so both
        // happen even when nothing is shown afterwards.
        resetPwdField();
        AndroidUtils.hideKeyboard(findViewById(android.R.id.content));
        String rawError = throwable.getMessage();
        // An empty message, or one the parser can't read, leaves only the cleared fields; no toast
        // or dialog appears.
        if (TextUtils.isEmpty(rawError)) {
            return;
        }
        AccountError error = AccountErrorParser.parse(rawError);
        if (error == null) {
            return;
        }
        // Example: code -105 finds "找回密码", so a dialog offers that button and handleErrorAction
        // opens the find-password page. A code missing from the map is shown as a toast with the
        // server message.
        String buttonAction = ERROR_MESSAGES.get(error.getCode());
        if (!TextUtils.isEmpty(buttonAction)) {
            showErrorDialog(lastPhone, error, buttonAction);
        } else {
            ToastUtils.showToast(this, error.getMessage(), ToastUtils.ToastType.ERROR);
        }
    }

    /**
     * 展示登录失败弹层
     */
    private void showErrorDialog(String lastPhone, AccountError error, String buttonAction) {
        ConfirmResultDialog dialog = new ConfirmResultDialog(this);
        dialog.setTitle("");
        // The title text is empty and an error icon is shown in its place; the description carries
        // the server message.
        dialog.setDesc(error.getMessage());
        dialog.setTitleImage(R.mipmap.icon_login_error);
        dialog.setButtonTexts("取消", buttonAction);
        // The listener is given this activity, the parsed error and the phone, which are the same
        // values handleErrorAction takes along with the button index.
        dialog.setButtonListener(LoginDialogClickListener.create(this, error, lastPhone));
        dialog.show();
    }

    /**
     * 处理错误弹层的按钮操作，which 为 1 时不处理
     */
    void handleErrorAction(AccountError error, String lastPhone, int which) {
        if (which == 1) {
            return;
        }
        // Codes other than the three constants fall through with no action.
        switch (error.getCode()) {
            case CODE_FIND_PWD:
                openFindPwd(lastPhone);
                break;
            case CODE_QUICK_LOGIN:  // 切换手机号登录
                switchToTelLogin();
                break;
            case CODE_CONTACT_SERVICE:  // 联系客服
                openAboutWeb();
                break;
        }
    }

    /**
     * 登录成功后是否要跳转首页
     */
    public boolean shouldFinishToMain() {
        // True when no judge value was passed or when it lacks the text "key_login_judge". A null
        // value gives true; "key_login_judge_x" gives false.
        return TextUtils.isEmpty(loginJudge) || !loginJudge.contains("key_login_judge");
    }

    public void finishWithResult() {
        // Only web callers receive the token; a normal login just finishes.
        if (fromWeb) {
            // Below Lollipop, the token and callback go out as a LoginResultEvent on the default
            // EventBus. From Lollipop up, they are returned as RESULT_OK data under
            // key_web_need_token and KEY_WEB_NEED_TOKEN_CALLBACK.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new LoginResultEvent(DeviceUtils.getToken(this), webTokenCallback));
            } else {
                Intent intent = new Intent();
                intent.putExtra("key_web_need_token", DeviceUtils.getToken(this));
                intent.putExtra("KEY_WEB_NEED_TOKEN_CALLBACK", webTokenCallback);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    /**
     * 跳转到找回密码页面
     */
    public void openFindPwd(String telephone) {
        // A null number is passed on as an empty string.
        startActivity(V2FindPwdActivity.createIntent(this,TextUtils.isEmpty(telephone)?"":telephone));
    }

    public void switchToTelLogin() {
        if (vpLogin != null) {
            // Goes through onTabSwitch so that currentLoginType follows the page change.
            onTabSwitch(LoginPagerAdapter.TYPE_TELEPHONE);
        }
    }

    public void openAboutWeb() {
        Bundle bundle = new Bundle();
        // The ABOUT address from UrlConfig is handed over under field_url.
        bundle.putString("field_url", UrlConfig.getUrlFor(getApplicationContext(), UrlConfig.UrlType.ABOUT));
        WebActivity.createIntent(this, bundle, true);
    }

    public void resetPwdField() {
        // The code boxes live on the captcha page, which clears them on this event.
        EventPoster.postRefreshEvent(-1);
    }

    /**
     * The phone page asks for a code: the captcha page takes over, sends the SMS and hands back
     * the four digits.
     */
    @Override
    public void onCaptchaRequest(String phone) {
        // A stats event is sent on every code request, and a second one is added when the screen
        // was opened from the live page.
        StatReporter.reportEvent(4005, 201, TEL_LOGIN_TYPE);
        if (fromLivePage) {
            StatReporter.reportEvent(4050, 201, "live_tel_login");
        }
        // Stored for triggerLogin, which takes its phone from this field and not from the captcha
        // page.
        lastTelephone = phone;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only one captcha page is attached at a time.
        if (captchaFragment != null) {
            transaction.remove(captchaFragment);
        }
        // The new page receives the phone and the login source marker, and the code it collects
        // comes back through triggerLogin.
        captchaFragment = CaptchaFragment.newInstance(phone, CaptchaFragment.LOGIN_FROM);
        captchaFragment.setCaptchaListener(this::triggerLogin);
        // The page is placed over the whole content view and added to the back stack, so back
        // removes it. commitAllowingStateLoss lets the commit go through even after the activity
        // state was saved.
        transaction.add(android.R.id.content, captchaFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onLoginRequest(String phone, String pwd) {
        clickLogin(phone, pwd);
    }

    @Override
    public void onWechatClick() {
        BindWechatActivity.launchFromActivity(this);
    }

    @Override
    public void onTabSwitch(int position) {
        vpLogin.setCurrentItem(position);
        // currentLoginType is updated together with the page: the account page gives 1, any other
        // page gives 2.
        currentLoginType = position == LoginPagerAdapter.TYPE_ACCOUNT ? 1 : 2;
    }

    /**
     * 手机号登录请求
     */
    final void triggerLogin(String pwd) {
        // A login already running makes this a no-op, so repeated code submits do not send a
        // second request.
        if (submitting) {
            return;
        }
        StatReporter.reportEvent(4005, 207, TEL_LOGIN_TYPE);
        if (fromLivePage) {
            StatReporter.reportEvent(4050, 207, "live_tel_login");
        }

        // The phone comes from onCaptchaRequest. If that was never called, the number is null and
        // validation stops here with a toast.
        String phone = lastTelephone;
        if (validatePhone(phone, true)) {
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(V2MainLoginActivity.this, "验证码不能为空", ToastUtils.ToastType.WARNING);
            } else {
                // The number is saved before the request, so it is kept even when the login fails.
                PrefsHelper.putValue(V2MainLoginActivity.this, "key_telphone", lastTelephone);
                final NetworkStatusDialog dialog = new NetworkStatusDialog(V2MainLoginActivity.this);
                // The source is "tjcs_live" for live-page logins and "normal" otherwise.
                String from = fromLivePage ? TJCS_LIVE_FROM : NORMAL_FROM;
                List<ParamsBuilder.Param> watermark = ParamsBuilder.create().add("telephone", phone)
                        .add("captcha", pwd)
                        .add("tk", InnoMain.loadInfo(V2MainLoginActivity.this))
                        .add("from", TextUtils.isEmpty(from)?"":from)
                        .build();
                // All fields, the common ones included, are encoded into one string. The list is
                // then cleared and refilled, so qdata is the only parameter sent.
                watermark.addAll(MainThreadRunner.getCommonParams());
                String qdata = RequestManager.encodeParams(watermark, true);
                watermark.clear();
                watermark.add(new ParamsBuilder.Param("qdata", qdata));
                // observeOn delivers the result, the error and the terminate actions below it on
                // the main thread. The two doOnSubscribe hooks run when subscribe is called, and
                // the two doAfterTerminate actions run after success or failure.
                AccountManager.getInstance().loginByCaptcha(getApplicationContext(), watermark)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(LoginResponseConsumer.create(this))
                        .doAfterTerminate(LoginStepRunnable.create(this))
                        .doOnSubscribe(LoginResultConsumer.create(dialog))
                        .doAfterTerminate(MainLoginDialogCancelAction.create(dialog))
                        .subscribe(LoginUserConsumer.create(this), new ErrorConsumer() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onResult(throwable);
                            }

                            public void onResult(Throwable e) throws Exception {
                                // Errors that shouldHandle rejects are dropped, and of the rest
                                // only account errors reach handleLoginError.
                                if (!shouldHandle(e)) {
                                    return;
                                }
                                if (e instanceof AccountException) {
                                    handleLoginError(e, lastTelephone);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Sets the guard that both login methods check; the disposable is not kept.
     */
    void markSubmitting(io.reactivex.disposables.Disposable d) {
        submitting = true;
    }

    final void runLoginStep() throws Exception {
        // The posted runnable waits 400 ms on the main looper after the request ends, instead of
        // running at once.
        new Handler(Looper.getMainLooper()).postDelayed(MainLoginCleanupRunnable.create(this), 400);
    }

    /**
     * Clears the guard so triggerLogin and clickLogin accept a new request.
     */
    final void cleanup() {
        submitting = false;
    }

    /**
     * Shows the progress dialog at subscribe time. It is static because it needs only the dialog.
     */
    static void onLoginResultSubscribe(NetworkStatusDialog dialog, io.reactivex.disposables.Disposable d) {
        dialog.show();
    }

    /**
     * Closes the captcha page before the shared success path runs with the phone login type.
     */
    void onLoginDone(UserModel data) {
        dismissDialog();
        onLoginSuccess(data, TEL_LOGIN_TYPE);
    }

    /**
     * Closes the captcha page if one was attached. A password login never creates one, so the
     * close is skipped then.
     */
    void dismissDialog() {
        if (captchaFragment != null) {
            captchaFragment.closePage();
        }
    }

    /**
     * Password login. Unlike triggerLogin, it does not validate the phone here, and it stores the
     * number before the request goes out.
     */
    public void clickLogin(String phone, String pwd) {
        if (submitting) {
            return;
        }
        StatReporter.reportEvent(4005, 207, ACCOUNT_LOGIN_TYPE);

        lastTelephone = phone;

        PrefsHelper.putValue(getApplicationContext(), "key_telphone", lastTelephone);  // 存储手机号
        final NetworkStatusDialog dialog = new NetworkStatusDialog(V2MainLoginActivity.this);
        String from = fromLivePage ? TJCS_LIVE_FROM : NORMAL_FROM;
        // Packed the same way as in triggerLogin, with the password in place of the code, so only
        // qdata is sent.
        List<ParamsBuilder.Param> watermark = ParamsBuilder.create().add("telephone", lastTelephone)
                .add("password", pwd)
                .add("tk", InnoMain.loadInfo(V2MainLoginActivity.this))
                .add("from", TextUtils.isEmpty(from)?"":from)
                .build();
        watermark.addAll(MainThreadRunner.getCommonParams());
        String qdata = RequestManager.encodeParams(watermark, true);
        watermark.clear();
        watermark.add(new ParamsBuilder.Param("qdata", qdata));
        // The hook layout matches triggerLogin but uses the account-login helper classes.
        AccountManager.getInstance().loginByPassword(getApplicationContext(), watermark)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(MainLoginResultConsumer.create(this))
                .doAfterTerminate(LoginTaskRunnable.create(this))
                .doOnSubscribe(LoginErrorConsumer.create(dialog))
                .doAfterTerminate(MainLoginDialogCancelAction.create(dialog))
                .subscribe(MainLoginUserConsumer.create(this), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onResult(throwable);
                    }

                    public void onResult(Throwable e) throws Exception {
                        if (!shouldHandle(e)) {
                            return;
                        }
                        if (e instanceof AccountException) {
                            handleLoginError(e, lastTelephone);
                        }
                    }
                });
    }

    /**
     * Account-login counterpart of markSubmitting: it sets the shared guard.
     */
    void onLoginSubscribe(io.reactivex.disposables.Disposable d) {
        submitting = true;
    }

    /**
     * Account-login counterpart of runLoginStep: it posts its runnable 400 ms later on the main
     * looper.
     */
    final void runLoginTask() throws Exception {
        new Handler(Looper.getMainLooper()).postDelayed(MainLoginFinishRunnable.create(this), 400);
    }

    /**
     * Shows the progress dialog when the password request is subscribed.
     */
    static void onLoginErrorSubscribe(NetworkStatusDialog dialog, io.reactivex.disposables.Disposable d) {
        dialog.show();
    }

    /**
     * Sends an account login result into the shared success path with the account login type.
     */
    void onLoginSuccess(UserModel data) {
        onLoginSuccess(data, ACCOUNT_LOGIN_TYPE);
    }

    /**
     * 判断帐号登录页是否在前，强制值优先
     */
    private static boolean resolveAccountFirst(Boolean accountFirst, boolean showAccountFirst) {
        // Example: (null, true) gives true, and (false, true) gives false.
        return accountFirst != null ? accountFirst : showAccountFirst;
    }

}
