package com.norvarel.qukan.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Size;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.event.LoginOrLogoutEvent;
import com.norvarel.qukan.event.LoginResultEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.AccountError;
import com.norvarel.qukan.lib.account.AccountErrorParser;
import com.norvarel.qukan.lib.account.AccountException;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.api.params.ParamsProvider;
import com.norvarel.qukan.manager.DialogUtils;
import com.norvarel.qukan.manager.InviteManager;
import com.norvarel.qukan.manager.SessionNotifier;
import com.norvarel.qukan.model.json.LoginShowIndexModel;
import com.norvarel.qukan.receiver.SmsReceiver;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.DeviceUtils2;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.PhoneUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.http.Consumer;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.view.dialog.ConfirmResultDialog;
import com.norvarel.qukan.view.dialog.LoadingDialog;
import com.norvarel.qukan.view.dialog.V2GraphVerification;
import com.norvarel.qukan.widgets.ClearEditText;
import com.norvarel.qukan.widgets.TouchUtils;
import com.norvarel.qukan.widgets.UnderLineMarginTextView;
import com.norvarel.qukan.widgets.login.CountDownHelper;
import com.norvarel.qukan.widgets.login.CountDownStateChecker;
import com.norvarel.qukan.widgets.login.IconImageSpan;
import com.norvarel.qukan.widgets.login.LoginSessionUtils;
import com.norvarel.qukan.widgets.login.LoginViewPager;
import com.norvarel.qukan.widgets.login.PasswordValidator;
import com.norvarel.qukan.widgets.login.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页双通道(帐号、手机号)
 */
public class V2MainLoginActivity extends BaseActivity implements InviteManager.InviteListener, BottomBarHelper.PlayerEventListener {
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
     * Error codes listed here get a dialog whose button label is the mapped text; all other codes
     * get a toast.
     */
    private static final SparseArray<String> ERROR_MESSAGES = new SparseArray<>();
    private static final Interpolator SCROLL_INTERPOLATOR;
    static {
        ERROR_MESSAGES.put(CODE_FIND_PWD, "找回密码");
        ERROR_MESSAGES.put(CODE_QUICK_LOGIN, "快速登录");
        ERROR_MESSAGES.put(CODE_CONTACT_SERVICE, "联系客服");
        SCROLL_INTERPOLATOR = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Quintic ease-out, f(t) = (t-1)^5 + 1. For example f(0)=0,
                // f(0.5)=1-0.03125=0.96875 and f(1)=1, so most of the distance is covered early
                // and the page settles slowly.
                t -= 1.0f;
                return t * t * t * t * t + 1;
            }
        };
    }

    @BindView(R.id.vp_login)
    LoginViewPager vpLogin;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    private String loginWarning;
    private String telephone;
    private String actionHost;
    private boolean showAccountFirst;   // 默认账号登录页面显示在前
    private boolean toTelLoginImmediate;
    private boolean fromLivePage;
    private Boolean forceAccountFirst;  // 为空时由本地保存的配置决定
    private SmsReceiver smsReceiver;
    private boolean licenseForced;  // 是否默认勾选用户协议
    private String loginJudge;  // 从哪里进入登录
    private boolean fromWeb;
    private String webTokenCallback;
    private int currentLoginType = 1; // 当前登录方式(1-帐号登录 2-手机号登录)

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_switch;
    }

    public static Intent createIntent(Context context) {
        return createIntentWithTelLogin(context, false);
    }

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
        // A null choice adds no extra. parseIntent then sets forceAccountFirst to null and the
        // saved setting decides page order.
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
    public void initData() {
        super.initData();
        parseIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        boolean oldAccountFirst = showAccountFirst;
        Boolean oldForceAccountFirst = forceAccountFirst;
        boolean oldFromLivePage = fromLivePage;
        parseIntent(getIntent());
        // forceAccountFirst is only ever null or an autoboxed getBooleanExtra value, which is the
        // shared Boolean.TRUE or Boolean.FALSE. So != here matches a value comparison. The page
        // order is rebuilt only when an input to it changed, but the current page is re-evaluated
        // every time.
        if (oldAccountFirst != showAccountFirst || oldForceAccountFirst != forceAccountFirst || oldFromLivePage != fromLivePage) {
            refreshAdapter();
        }
        updateCurrentPage();
    }

    /**
     * 刷新页卡顺序
     */
    private void refreshAdapter() {
        if (vpLogin != null && vpLogin.getAdapter() != null && vpLogin.getAdapter().getCount() == 2) {
            LoginPagerAdapter adapter = (LoginPagerAdapter) vpLogin.getAdapter();
            adapter.setShowAccountFirst(showAccountFirst);
            adapter.setForceAccountFirst(forceAccountFirst);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateCurrentPage() {
        boolean register = isRegisterAction(actionHost);
        if (vpLogin != null && vpLogin.getAdapter() != null
                && vpLogin.getAdapter().getCount() == 2 && (toTelLoginImmediate || register)) {
            boolean showAccountFirst = resolveAccountFirst(forceAccountFirst, this.showAccountFirst);
            // The index chosen here is the phone page: it sits at 1 when the account page comes
            // first and at 0 otherwise.
            vpLogin.setCurrentItem(showAccountFirst ? 1 : 0, false); // 设置当前页面
        }
    }

    private void parseIntent(Intent intent) {
        // With a null intent the previous intent-derived fields are kept, but the saved settings
        // below are still re-read.
        if (intent != null) {
            loginJudge = intent.getStringExtra("key_login_judge"); //登录判断标识
            fromWeb = intent.getBooleanExtra("key_is_from_web", false);//来自h5
            webTokenCallback = intent.getStringExtra("KEY_WEB_NEED_TOKEN_CALLBACK");
            toTelLoginImmediate = intent.getBooleanExtra(TO_TEL_LOGIN_IMMEDIATE_KEY, false);
            fromLivePage = intent.getBooleanExtra(FROM_LIVE_PAGE_KEY, false);
            actionHost = intent.getStringExtra("_v2_login_dp_host");
            // A missing extra resets forceAccountFirst to null, even if an earlier intent had set
            // it.
            if (intent.hasExtra(FORCE_ACCOUNT_FIRST_KEY)) {
                forceAccountFirst = intent.getBooleanExtra(FORCE_ACCOUNT_FIRST_KEY, false);
            } else {
                forceAccountFirst = null;   // 不使用外部传入值
            }
        }
        String showIndex = (String) SpUtils.getPref(this, "key_login_show_index", "");
        // An empty or unparsable saved value falls back to the default model. A show index of 2
        // puts the account page first.
        LoginShowIndexModel model = TextUtils.isEmpty(showIndex) ? LoginShowIndexModel.createDefaultModel() : JsonUtils.fromJson(showIndex, LoginShowIndexModel.class);
        model = model == null ? LoginShowIndexModel.createDefaultModel() : model;
        showAccountFirst = model.getShowIndex() == 2;
        // The forced value takes precedence over the saved setting, matching resolveAccountFirst.
        if (forceAccountFirst != null) {
            currentLoginType = forceAccountFirst ? 1 : 2;
        } else {
            currentLoginType = showAccountFirst ? 1 : 2;
        }
        licenseForced = (Boolean) SpUtils.getPref(this, "key_is_license_force", true);
    }

    @Override
    public void initViews() {
        super.initViews();
        vpLogin.setAdapter(new LoginPagerAdapter(showAccountFirst, forceAccountFirst));
        // Swiping is off, so pages change only through setCurrentItem: the switch buttons, the
        // back key and intent handling.
        vpLogin.setPagingEnabled(false);
        replaceScroller(vpLogin);  // 替换View Pager的滚动器
    }

    /**
     * 替换View Pager的滚动器
     */
    private void replaceScroller(LoginViewPager vp) {
        try {
            final ViewPagerScroller scroller = new ViewPagerScroller(this, SCROLL_INTERPOLATOR);
            // Reaches ViewPager's private "mScroller" field by reflection. If the field is absent
            // or cannot be set, the exception is only printed and the default scroller stays in
            // use.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(vp, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPagesReady() {
    }

    @Override
    public void restoreCurrentPage() {
        super.restoreCurrentPage();
        vpLogin.post(new Runnable() {
            @Override
            public void run() {
                if (vpLogin != null && vpLogin.getAdapter() != null) {
                    LoginPagerAdapter adapter = (LoginPagerAdapter) vpLogin.getAdapter();
                    boolean register = isRegisterAction(actionHost);
                    if (adapter.getCount() == 2 && (toTelLoginImmediate || register)) {
                        // This targets the same phone page as updateCurrentPage. Here the side is
                        // computed from showAccountFirst alone, without forceAccountFirst.
                        vpLogin.setCurrentItem(showAccountFirst ? 1 : 0, false); // 设置当前页面
                    }
                }
            }
        });
    }

    private boolean isRegisterAction(String action) {
        boolean register = false;
        try {
            if (!TextUtils.isEmpty(action)) {
                // Only the exact string "register" counts; null, empty or any other host gives
                // false.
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
    public void loadPreferences() {
        super.loadPreferences();
        String collectPhone = collectPhoneNumber();
        telephone = (String) SpUtils.getPref(this, "key_telphone", "");
        // A saved phone number wins; the number read from the device is used only when nothing was
        // saved.
        if (TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(collectPhone)) {
            telephone = collectPhone;
        }
        loginWarning = (String) SpUtils.getPref(this, "key_login_warning", "");
    }

    /**
     * 收集用户手机号码
     */
    String collectPhoneNumber() {
        String tel = ScreenUtils.getPhoneNumber(this);
        HashMap<String, Object> params = new HashMap<>();
        // The report is sent on every call, with "reject" in place of an empty number.
        params.put("tel", TextUtils.isEmpty(tel) ? "reject" : tel);
        params.put("system_version", DeviceUtils2.getSystemVersion());
        params.put("phone_mode", DeviceUtils2.getPhoneModel());
        params.put("phone_maker", DeviceUtils2.getPhoneMaker());
        params.put("phone_provider", DeviceUtils2.getPhoneProvider(this));
        StatsReporter.report(4005, 604, params);
        return tel;
    }

    @OnClick(R.id.iv_close)
    public void closePage(View v) {
        // Reports which login type was on screen when the page was closed.
        StatsReporter.report(4005, 211, currentLoginType == 1 ? ACCOUNT_LOGIN_TYPE : TEL_LOGIN_TYPE);
        ScreenUtils.hideSoftInput(ivClose);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // On page 1 the back key steps to page 0 instead of leaving; from page 0 the activity
        // closes without animation.
        if (vpLogin != null && vpLogin.getAdapter() != null && vpLogin.getAdapter().getCount() == 2 && vpLogin.getCurrentItem() > 0) {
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

    private CharSequence buildIconSpan(int resourceId, String title) {
        IconImageSpan imageSpan = new IconImageSpan(this, resourceId);
        // The three placeholder characters "img" are drawn as the icon, so the result reads as
        // icon, space, title.
        SpannableString iconSpan = new SpannableString("img");
        iconSpan.setSpan(imageSpan, 0, "img".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return TextUtils.concat(iconSpan, " " + title);
    }

    private void fillSavedPhone(ClearEditText edtLoginPhone) {
        if (!TextUtils.isEmpty(telephone)) {
            edtLoginPhone.setText(telephone);
            moveCursorToEnd(edtLoginPhone);
        }
    }

    /**
     * 手机号码格式校验
     * @param phone         待验证的号码
     * @param showToastTip  是否提示错误消息
     */
    private boolean validatePhone(String phone, boolean showToastTip) {
        boolean success = false;
        // Empty and malformed numbers both fail; showToastTip only controls whether the user is
        // told why.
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
        //发送登录完成消息
        org.greenrobot.eventbus.EventBus.getDefault().post(new LoginOrLogoutEvent());
        // The login event, the session notifier and the saved login record all come before any
        // navigation, so the next page already sees the logged-in state.
        SessionNotifier sessionNotifier = new SessionNotifier();
        sessionNotifier.notifyLoginSuccess(this);
        // 记录登录成功的帐号和登录方式
        LoginSessionUtils.saveLoginInfo(userModel.getMemberId(), type);
        LoginSessionUtils.updateLoginState(this);
        LoginSessionUtils.notifyLoginState(this);
        // Without an intent nothing below runs: no redirect, no keyboard hide, and the activity
        // stays open.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            bundle = bundle == null ? new Bundle() : bundle;
            // A gift id of "0" is treated the same as no gift.
            if (!TextUtils.isEmpty(userModel.getRegisterGiftId()) && !"0".equals(userModel.getRegisterGiftId())) {
                bundle.putString("field_open_gift", userModel.getRegisterGiftId());
                SpUtils.putPref(this, "key_need_active_notice", false);
            }
            if (userModel.getIsFirst() == 1) {
                bundle.putInt("field_target_is_first_login", 1);
            }
            // The invitation page appears only on a first login with no bound invite code, invites
            // enabled and not coming from the live page. Otherwise the "_destination" URI, if any,
            // is opened.
            if (userModel.getIsFirst() == 1
                    && !userModel.isBindInviteCode()
                    && InviteManager.getInstance().isInviteEnabled()
                    && !fromLivePage) {
                // 绑定邀请码
                Intent intent = InvitationActivity.createIntent(this, false);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // 直接跳转用户想去的页面
                String dest = getIntent().getStringExtra("_destination");
                if (!TextUtils.isEmpty(dest)) {
                    // A malformed URI, or one no activity can open, is only printed; login still
                    // completes.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dest));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            ScreenUtils.hideSoftInput(findViewById(android.R.id.content));

            // shouldFinishToMain decides between returning to the caller and starting MainActivity
            // with the assembled bundle.
            if (!shouldFinishToMain()) {
                finishWithResult();
            } else {
                startPageIfAllowed(MainActivity.class, bundle);
            }
        }
    }

    /**
     * 处理登录错误
     */
    private void handleLoginError(Throwable throwable, String lastPhone) {
        // Being offline is checked first, so even an account error then shows only the network
        // toast.
        if (!DeviceUtils2.isNetworkConnected(getApplicationContext())) {
            ToastUtils.showToast(this, "网络尚未连接", ToastUtils.ToastType.ERROR);
            return;
        }
        // Only AccountException is handled. Any other failure shows no message and leaves the code
        // field as it is.
        if (!(throwable instanceof AccountException)) {
            return;
        }
        // This runs before the message checks, so the code field is cleared even when the error
        // text is empty or unparsable.
        resetPwdField();
        ScreenUtils.hideSoftInput(findViewById(android.R.id.content));
        String rawError = throwable.getMessage();
        if (TextUtils.isEmpty(rawError)) {
            return;
        }
        AccountError error = AccountErrorParser.parse(rawError);
        if (error == null) {
            return;
        }
        // Codes -105, -121 and -122 get a dialog whose positive button is labelled with the mapped
        // text. Every other code shows the server message as a toast.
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
        dialog.setTitleText("");
        dialog.setMessageText(error.getMessage());
        dialog.setIconRes(R.mipmap.icon_login_error);
        dialog.setNegativeText("取消");
        dialog.setPositiveText(buttonAction);
        dialog.setOnButtonClickListener(which -> handleErrorAction(error, lastPhone, which));
        dialog.show();
    }

    /**
     * 处理错误弹层的按钮操作，which 为 1 时不处理
     */
    private void handleErrorAction(AccountError error, String lastPhone, int which) {
        // which == 1 only closes the dialog. Any other value runs the action for the error code;
        // codes outside the three mapped ones do nothing.
        if (which == 1) {
            return;
        }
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

    @SuppressLint("ClickableViewAccessibility")
    private void bindPressEffect(TextView tv, CharSequence tip, CharSequence normaltip) {
        int touchSlop = ViewConfiguration.get(tv.getContext()).getScaledTouchSlop();
        // The two texts cross over here. handlePressTouch's tip parameter receives normaltip and
        // vice versa, so ACTION_DOWN shows the text built with the "_pressed" icon and release
        // restores the first one.
        tv.setOnTouchListener((v, event) -> handlePressTouch(tv, normaltip, touchSlop, tip, v, event));
    }

    final boolean handlePressTouch(TextView tv, CharSequence tip, int touchSlop, CharSequence normaltip, View v, MotionEvent e) {
        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_DOWN:
                tv.setText(tip);
                tv.setTextColor(getResources().getColor(R.color.grey_login_clicked));
                break;
            case MotionEvent.ACTION_UP:
                tv.setText(normaltip);
                tv.setTextColor(getResources().getColor(R.color.gray_999999));
                break;
            case MotionEvent.ACTION_MOVE:
                Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                // Moving outside the view's bounds, widened by the touch slop, restores the normal
                // look while the finger is still down.
                if (!TouchUtils.isInside(e.getX(), e.getY(), touchSlop, rect)) {
                    tv.setText(normaltip);
                    tv.setTextColor(getResources().getColor(R.color.gray_999999));
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The SMS receiver is held only while the page is visible; a code arriving after onStop is
        // not auto-filled.
        unregisterSmsReceiver();
    }

    @Override
    protected void onDestroy() {
        // Stops the phone page's countdown together with the activity. initCountdown later resumes
        // from whatever CountDownStateChecker reports for the same key.
        LoginPagerAdapter adapter = (LoginPagerAdapter) vpLogin.getAdapter();
        if (adapter != null && adapter.getTelephoneHolder()!=null) {
            adapter.getTelephoneHolder().cancelCountdown();
        }
        super.onDestroy();
    }

    /**
     * 登录成功后是否要跳转首页
     */
    public boolean shouldFinishToMain() {
        // Returns true when loginJudge is empty or lacks the "key_login_judge" marker. In that
        // case a successful login leads to MainActivity instead of finishWithResult.
        return TextUtils.isEmpty(loginJudge) || !loginJudge.contains("key_login_judge");
    }

    public void finishWithResult() {
        if (fromWeb) {
            // This applies only when opened from web. Below API 21 the token and callback go out
            // as an event; from 21 on they are returned through setResult.
            if (Build.VERSION.SDK_INT < 21) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new LoginResultEvent(DeviceUtils2.getToken(this), webTokenCallback));
            } else {
                Intent intent = new Intent();
                intent.putExtra("key_web_need_token", DeviceUtils2.getToken(this));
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
        startActivity(V2FindPwdActivity.createIntent(this,TextUtils.isEmpty(telephone)?"":telephone));
    }

    public void switchToTelLogin() {
        if (vpLogin != null) {
            PagerAdapter adapter = vpLogin.getAdapter();
            if (adapter != null) {
                if (adapter.getCount() == 2) {
                    LoginPagerAdapter loginPagerAdapter = (LoginPagerAdapter) adapter;
                    AccountLoginViewHolder accountHolder = loginPagerAdapter.getAccountHolder();
                    if (accountHolder != null) {
                        // Reuses the account page's switch handler, so the stats report, phone
                        // carry-over and currentLoginType update match a tap on its button.
                        accountHolder.triggerLoginSwitch(accountHolder.btnLoginSwitch);
                    }
                }
            }
        }
    }

    public void openAboutWeb() {
        Bundle bundle = new Bundle();
        bundle.putString("field_url", UrlBuilder.getUrl(getApplicationContext(), UrlBuilder.TemplateKey.ABOUT));
        WebActivity.newIntent(this, bundle, true);
    }

    public void resetPwdField() {
        if (vpLogin != null) {
            LoginPagerAdapter adapter = (LoginPagerAdapter) vpLogin.getAdapter();
            if (adapter != null) {
                TelephoneLoginViewHolder telephoneHolder = adapter.getTelephoneHolder();
                if (telephoneHolder != null) {
                    // Only a submission sets pendingPwdClear, so the code field is emptied at most
                    // once per request. The flag is reset either way.
                    if (telephoneHolder.pendingPwdClear) {
                        if (telephoneHolder.edtLoginPwd != null) {
                            telephoneHolder.edtLoginPwd.setText("");
                        }
                    }
                    telephoneHolder.pendingPwdClear = false;
                }
            }
        }
    }

    interface LoginHolder {

        /**
         * 初始化视图
         */
        void setupViews();

        /**
         * 填充手机号码
         */
        void fillPhone(String phone);
    }

    /**
     * Adapter for the fixed two login pages. Page order comes from resolveAccountFirst on the
     * adapter's own copies of the flags, which change only through the setters.
     */
    private class LoginPagerAdapter extends PagerAdapter {
        private static final int PAGE_COUNT = 2;

        private Map<Integer, View> pageViews = new HashMap<>(PAGE_COUNT);
        private boolean showAccountFirst;   // 账号登录方式优先展示
        private Boolean forceAccountFirst;  // 强制帐号在前
        private TelephoneLoginViewHolder telephoneHolder;
        private AccountLoginViewHolder accountHolder;

        public LoginPagerAdapter(boolean showAccountFirst, Boolean forceAccountFirst) {
            telephoneHolder = new TelephoneLoginViewHolder();
            accountHolder = new AccountLoginViewHolder();
            this.forceAccountFirst = forceAccountFirst;
            this.showAccountFirst = showAccountFirst;
        }

        public void setShowAccountFirst(boolean showAccountFirst) {
            this.showAccountFirst = showAccountFirst;
        }

        public void setForceAccountFirst(Boolean forceAccountFirst) {
            this.forceAccountFirst = forceAccountFirst;
        }

        public TelephoneLoginViewHolder getTelephoneHolder() {
            return telephoneHolder;
        }

        public AccountLoginViewHolder getAccountHolder() {
            return accountHolder;
        }

        public void fillAccountPhone(String phone) {
            AccountLoginViewHolder accountHolder = getAccountHolder();
            if (accountHolder != null) {
                accountHolder.fillPhone(phone);
            }
        }

        public void fillTelephone(String phone) {
            TelephoneLoginViewHolder telephoneHolder = getTelephoneHolder();
            if (telephoneHolder != null) {
                telephoneHolder.fillPhone(phone);
            }
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(V2MainLoginActivity.this);
            View pageView = null;
            LoginHolder holder;
            // Position-to-page rule for the whole class: when firstFlag is true, position 0 is the
            // account page and 1 is the phone page; otherwise the two are swapped. Every
            // setCurrentItem call here depends on this mapping.
            boolean firstFlag = resolveAccountFirst(forceAccountFirst, showAccountFirst);
            if (position == 0) {
                pageView = inflater.inflate(!firstFlag ? R.layout.view_fast_phone_login : R.layout.view_fast_account_login, container, false);
                // Each holder is created once per adapter and re-bound to a freshly inflated view
                // every time its page is instantiated. Its view fields therefore always point at
                // the latest page.
                holder = firstFlag ? accountHolder : telephoneHolder;
                ButterKnife.bind(holder, pageView);
            } else {
                pageView = inflater.inflate(firstFlag ? R.layout.view_fast_phone_login : R.layout.view_fast_account_login, container, false);
                holder = firstFlag ? telephoneHolder : accountHolder;
                ButterKnife.bind(holder, pageView);
            }
            holder.setupViews();
            pageViews.put(position, pageView);
            // Inserting position 0 at index 0 keeps the container's child order equal to page
            // order, even when page 1 was created first.
            if (container.getChildCount() == 0) {
                container.addView(pageView);
            } else if (position == 0) {
                container.addView(pageView, 0);
            } else {
                container.addView(pageView);
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Position is bounded by the number of pages stored so far; only positions 0 and 1
            // exist.
            if (position >= 0 && position < pageViews.size()) {
                container.removeView(pageViews.get(position));
            }
        }
    }

    /**
     * Phone number plus SMS code page. It owns the countdown and registers the activity's shared
     * SMS receiver.
     */
    class TelephoneLoginViewHolder implements HttpClient.RequestCallback, LoginHolder, V2GraphVerification.GraphVerifyListener, CountDownHelper.CountDownListener {
        @BindView(R.id.edt_login_phone)
        ClearEditText edtLoginPhone;
        @BindView(R.id.tv_get_captcha)
        TextView tvGetCaptcha;
        @BindView(R.id.fl_container_telephone)
        LinearLayout flContainerTelephone;
        @BindView(R.id.edt_login_pwd)
        ClearEditText edtLoginPwd;
        @BindView(R.id.cb_user_protocol)
        CheckBox cbUserProtocol;
        @BindView(R.id.tv_user_protocol)
        TextView tvUserProtocol;
        @BindView(R.id.ll_container_user_protocol)
        LinearLayout llContainerUserProtocol;
        @BindView(R.id.btn_confirm)
        Button btnConfirm;
        @BindView(R.id.btn_login_switch)
        Button btnLoginSwitch;
        @BindView(R.id.tv_custom_service)
        TextView tvCustomService;
        @BindView(R.id.rl_real_container)
        RelativeLayout rlRealContainer;
        @BindView(R.id.tv_prompt_no_captcha)
        UnderLineMarginTextView tvPromptNoCaptcha;

        private CountDownHelper countdownHelper;
        private String lastTelephone;
        private boolean pendingPwdClear;
        private volatile boolean submitting;

        @Override
        public void setupViews() {
            cbUserProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    btnConfirm.setEnabled(isChecked);
                }
            });
            cbUserProtocol.setChecked(licenseForced);
            if (!TextUtils.isEmpty(loginWarning)) {
                tvCustomService.setVisibility(View.VISIBLE);
                CharSequence tip = buildIconSpan(R.mipmap.fast_login_bt_login_kf, loginWarning);
                CharSequence normaltip = buildIconSpan(R.mipmap.fast_login_bt_login_kf_pressed, loginWarning);
                tvCustomService.setText(tip);
                bindPressEffect(tvCustomService, tip, normaltip);
            } else {
                tvCustomService.setVisibility(View.INVISIBLE);
            }
            btnLoginSwitch.setVisibility(fromLivePage ? View.INVISIBLE : View.VISIBLE);
            tvCustomService.setVisibility(fromLivePage ? View.INVISIBLE : View.VISIBLE);
            tvPromptNoCaptcha.setMargin(2);

            fillSavedPhone(edtLoginPhone);
            initCountdown();
        }

        @Override
        public void fillPhone(String phone) {
            if (edtLoginPhone != null) {
                edtLoginPhone.setText(phone);
            }
        }

        private void initCountdown() {
            long[] leftTime = new long[1];
            // Resumes a countdown still running under "key_login_countdown_tel", so reopening the
            // page does not allow an immediate new request. startCountdown uses the same key.
            boolean inCountdown = CountDownStateChecker.isCountingDown(getApplicationContext(), "key_login_countdown_tel", leftTime);
            if (inCountdown) {
                if (countdownHelper == null) {
                    countdownHelper = new CountDownHelper(V2MainLoginActivity.this, tvGetCaptcha, "key_login_countdown_tel", this);
                }
                countdownHelper.start(leftTime[0], false);
            }
        }

        @OnClick(R.id.tv_get_captcha)
        public void getSmsCaptcha(View v) {
            StatsReporter.report(4005, 201, TEL_LOGIN_TYPE);
            if (fromLivePage) {
                StatsReporter.report(4050, 201, "live_tel_login");
            }

            String telephone = edtLoginPhone.getText().toString();
            if (validatePhone(telephone, true)) {
                lastTelephone = telephone;
                requestSmsCaptcha(telephone);  // 请求验证码
            }
        }

        /**
         * 请求发送验证码
         */
        private void requestSmsCaptcha(String telephone) {
            // use_way 7 with empty image-captcha fields is the first attempt. On -171 the graph
            // verification dialog takes over with the same use_way.
            RequestParams params = RequestParams.create().add("telephone", telephone)
                    .add("use_way", 7)
                    .add("img_captcha_id", "")
                    .add("img_captcha", "");
            // Registered before the request goes out, so an SMS arriving quickly is still caught.
            // At most one receiver exists at a time.
            registerSmsReceiver();
            HttpClient.request(getApplicationContext(), 3, params.build(), this);  // 请求验证码
        }

        private void registerSmsReceiver() {
            if (smsReceiver == null) {
                smsReceiver = new SmsReceiver(this::fillCaptcha);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
                registerReceiver(smsReceiver, intentFilter);
            }
        }

        /**
         * 填入短信验证码
         */
        final void fillCaptcha(String message) {
            if (!TextUtils.isEmpty(message)) {
                // The receiver's string is written into the code field as is. The receiver is
                // dropped after the first non-empty fill.
                edtLoginPwd.setText(message);
                ToastUtils.showToast(V2MainLoginActivity.this, "已为您自动填写验证码", ToastUtils.ToastType.SUCCESS);
                unregisterSmsReceiver();
            }
        }

        @Override
        public void onSuccess() {
            // Called back by graph verification; it has the same effect as a successful SMS
            // request.
            startCountdown();
            focusPwdField();
        }

        private void startCountdown() {
            if (countdownHelper == null) {
                countdownHelper = new CountDownHelper(V2MainLoginActivity.this, tvGetCaptcha, "key_login_countdown_tel", this);
            }
            // 60 * 1000 = 60000 ms, a 60-second wait before another code can be requested.
            countdownHelper.start(60 * 1000, true);
        }

        @OnClick({R.id.tv_custom_service, R.id.tv_prompt_no_captcha})
        public void jumpAboutActivity(View v) {
            StatsReporter.reportAction(4005, 5001, TEL_LOGIN_TYPE);
            Bundle bundle = new Bundle();
            bundle.putString("field_url", UrlBuilder.getUrl(getApplicationContext(), UrlBuilder.TemplateKey.ABOUT));
            startPage(WebActivity.class, bundle);
        }

        @OnClick(R.id.tv_user_protocol)
        public void jumpUserProtocol(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("field_url", UrlBuilder.getUrl(getApplicationContext(), UrlBuilder.TemplateKey.PROTOCOL));
            startPage(WebActivity.class, bundle);
        }

        /**
         * 手机号登录请求
         */
        @OnClick(R.id.btn_confirm)
        public void triggerLogin(View v) {
            // Blocks a repeat submission while a request is in flight and for 400 ms after it
            // ends.
            if (submitting) {
                return;
            }
            StatsReporter.report(4005, 207, TEL_LOGIN_TYPE);
            if (fromLivePage) {
                StatsReporter.report(4050, 207, "live_tel_login");
            }

            String phone = edtLoginPhone.getText().toString();
            if (validatePhone(phone, true)) {
                String pwd = edtLoginPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(V2MainLoginActivity.this, "验证码不能为空", ToastUtils.ToastType.WARNING);
                } else {
                    lastTelephone = phone;
                    // The number is saved before the request, so it is prefilled next time even if
                    // login fails.
                    SpUtils.putPref(V2MainLoginActivity.this, "key_telphone", lastTelephone);
                    final LoadingDialog dialog = new LoadingDialog(V2MainLoginActivity.this);
                    String from = fromLivePage ? TJCS_LIVE_FROM : NORMAL_FROM;
                    List<RequestParams.RequestParam> watermark = RequestParams.create().add("telephone", phone)
                            .add("captcha", pwd)
                            .add("tk", DeviceUtils.getTk(V2MainLoginActivity.this))
                            .add("from", TextUtils.isEmpty(from)?"":from)
                            .build();
                    // All fields plus the common params are encoded into one qdata value. The same
                    // list is then cleared and reused, so the request carries only qdata.
                    watermark.addAll(ParamsProvider.getCommonParams());
                    String qdata = HttpClient.encodeParams(watermark, true);
                    watermark.clear();
                    watermark.add(new RequestParams.RequestParam("qdata", qdata));
                    AccountManager.getInstance().loginByCaptcha(getApplicationContext(), watermark)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnSubscribe(this::markSubmitting)
                            .doAfterTerminate(this::postResetSubmitting)
                            .doOnSubscribe(disposable -> showLoadingDialog(dialog, disposable))
                            .doAfterTerminate(dialog::dismiss)
                            .subscribe(this::onLoginDone, new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    onResult((Throwable) o);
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
                    // Set after the request is started; handleLoginError later clears the code
                    // field through resetPwdField.
                    pendingPwdClear = true;
                }
            }
        }

        private void markSubmitting(io.reactivex.disposables.Disposable d) throws Exception {
            submitting = true;
        }

        final void postResetSubmitting() throws Exception {
            // The flag reset is posted to the main looper 400 ms later, so taps just after
            // completion are still ignored.
            new Handler(Looper.getMainLooper()).postDelayed(this::resetSubmitting, 400);
        }

        final void resetSubmitting() {
            submitting = false;
        }

        void showLoadingDialog(LoadingDialog dialog, io.reactivex.disposables.Disposable d) throws Exception {
            dialog.show();
        }

        private void onLoginDone(UserModel data) throws Exception {
            onLoginSuccess(data, TEL_LOGIN_TYPE);
        }

        /**
         * 切换到帐号登录模式
         */
        @OnClick(R.id.btn_login_switch)
        public void triggerLoginPageSwitch(View v) {
            StatsReporter.report(4005, 802, TEL_LOGIN_TYPE);
            String phone = edtLoginPhone.getText().toString().trim();
            // The number carries over only when valid, and no toast is shown on this path.
            if (validatePhone(phone, false)) {
                ((LoginPagerAdapter) vpLogin.getAdapter()).fillAccountPhone(phone);
            }
            boolean tmpFirst = resolveAccountFirst(forceAccountFirst, showAccountFirst);
            // Account page index: 0 when the account page comes first, otherwise 1.
            vpLogin.setCurrentItem(tmpFirst ? 0 : 1);
            currentLoginType = 1;
        }

        public void cancelCountdown() {
            if (countdownHelper != null) {
                countdownHelper.cancel();
            }
        }

        @Override
        public void onRequestResult(boolean success, int cmdId, int tag, String msg, Object model) {
            // Tag 3 matches the request code passed in requestSmsCaptcha, and cmdId 0 means the
            // code was sent.
            if (tag == 3) {
                if (success && cmdId == 0) {
                    ToastUtils.showToast(V2MainLoginActivity.this, "验证码已发送", ToastUtils.ToastType.SUCCESS);
                    startCountdown();
                    focusPwdField();
                } else {
                    unregisterSmsReceiver();
                    // -171 with a known number opens graph verification; any other failure only
                    // drops the SMS receiver.
                    if (cmdId == -171 && !TextUtils.isEmpty(lastTelephone)) {
                        V2GraphVerification verifyDialog = new V2GraphVerification(V2MainLoginActivity.this, lastTelephone, 7, TelephoneLoginViewHolder.this);
                        DialogUtils.showDialog(V2MainLoginActivity.this, verifyDialog);
                    }
                }
            }
        }

        /**
         * 切换到登录密码框上
         */
        private void focusPwdField() {
            if (edtLoginPwd != null && !edtLoginPwd.hasFocus()) {
                edtLoginPwd.requestFocus();
            }
        }

        @Override
        public void onCountdownFinished() {
            unregisterSmsReceiver();
            String captcha = edtLoginPwd.getText().toString().trim();
            boolean pwdEmpty = TextUtils.isEmpty(captcha);
            // The no-code prompt appears only when the countdown ends with the code field empty,
            // and it stays visible afterwards.
            if (tvPromptNoCaptcha.getVisibility() != View.VISIBLE && pwdEmpty) {
                // 倒计时结束且验证码为空时提示
                tvPromptNoCaptcha.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Phone number plus password page. Its submitting guard is separate from the phone-code
     * page's.
     */
    class AccountLoginViewHolder implements LoginHolder {
        @BindView(R.id.edt_login_phone)
        ClearEditText edtLoginPhone;
        @BindView(R.id.edt_login_pwd)
        ClearEditText edtLoginPwd;
        @BindView(R.id.tv_show_pwd)
        TextView tvShowPwd;
        @BindView(R.id.cb_user_protocol)
        CheckBox cbUserProtocol;
        @BindView(R.id.tv_user_protocol)
        TextView tvUserProtocol;
        @BindView(R.id.ll_container_user_protocol)
        LinearLayout llContainerUserProtocol;
        @BindView(R.id.btn_confirm)
        Button btnConfirm;
        @BindView(R.id.btn_login_switch)
        Button btnLoginSwitch;
        @BindView(R.id.v_center)
        View vCenter;
        @BindView(R.id.tv_custom_service)
        TextView tvCustomService;
        @BindView(R.id.tv_find_pwd)
        TextView tvFindPwd;
        @BindView(R.id.rl_real_container)
        RelativeLayout rlRealContainer;

        private String lastPhone;
        private volatile boolean submitting;

        @Override
        public void setupViews() {
            // The listener is attached before setChecked, so an initial change of check state
            // already updates the confirm button.
            cbUserProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    btnConfirm.setEnabled(isChecked);
                }
            });
            if (!TextUtils.isEmpty(loginWarning)) {
                tvCustomService.setVisibility(View.VISIBLE);
                CharSequence tip = buildIconSpan(R.mipmap.fast_login_bt_login_kf, loginWarning);
                CharSequence normaltip = buildIconSpan(R.mipmap.fast_login_bt_login_kf_pressed, loginWarning);
                tvCustomService.setText(tip);
                bindPressEffect(tvCustomService, tip, normaltip);
            } else {
                tvCustomService.setVisibility(View.INVISIBLE);
            }
            CharSequence tip = buildIconSpan(R.mipmap.icon_fast_login_find_pwd, "忘记密码");
            CharSequence normaltip = buildIconSpan(R.mipmap.icon_fast_login_find_pwd_pressed, "忘记密码");
            tvFindPwd.setText(tip);
            bindPressEffect(tvFindPwd, tip, normaltip);
            // Without a login warning only vCenter is hidden; tvFindPwd keeps its visibility.
            if (TextUtils.isEmpty(loginWarning)) {
                hideView(tvFindPwd, vCenter);
            }

            fillSavedPhone(edtLoginPhone);
            cbUserProtocol.setChecked(licenseForced);
        }

        @Override
        public void fillPhone(String phone) {
            if (edtLoginPhone != null) {
                edtLoginPhone.setText(phone);
            }
        }

        private void hideView(TextView textView, View centerView) {
            centerView.setVisibility(View.GONE);
        }

        @OnClick(R.id.tv_show_pwd)
        public void togglePwdVisibility(View v) {
            StatsReporter.report(4005, 202, ACCOUNT_LOGIN_TYPE);
            // The selection is read before the transformation method is swapped and restored
            // afterwards, so the cursor stays where it was.
            int start = edtLoginPwd.getSelectionStart();
            int end = edtLoginPwd.getSelectionEnd();
            // The label text holds the state: "显示密码" means the password is currently hidden.
            if ("显示密码".equals(tvShowPwd.getText().toString())) {
                edtLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                tvShowPwd.setText("隐藏密码");
            } else {
                edtLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                tvShowPwd.setText("显示密码");
            }
            CharSequence textCharSequence = edtLoginPwd.getText();
            if (textCharSequence != null && textCharSequence.length() > 0) {
                if (start >= 0 && end >= 0) {//设置光标位置
                    edtLoginPwd.setSelection(start, end);
                }
            }
            if (!edtLoginPwd.hasFocusable()) {
                edtLoginPwd.requestFocus();
            }
        }

        @OnClick(R.id.tv_find_pwd)
        public void jumpFindPwdActivity() {
            StatsReporter.reportJump(4005, 4004);
            String phone = edtLoginPhone.getText().toString();
            // An invalid number is passed on as an empty string.
            if (!validatePhone(phone, false)) {
                phone = "";
            }
            Intent intent = V2FindPwdActivity.createIntent(V2MainLoginActivity.this, phone);
            startActivity(intent);
        }

        @OnClick(R.id.tv_custom_service)
        public void jumpAboutActivity(View v) {
            StatsReporter.reportAction(4005, 5001, ACCOUNT_LOGIN_TYPE);
            Bundle bundle = new Bundle();
            bundle.putString("field_url", UrlBuilder.getUrl(getApplicationContext(), UrlBuilder.TemplateKey.ABOUT));
            startPage(WebActivity.class, bundle);
        }

        @OnClick(R.id.tv_user_protocol)
        public void jumpUserProtocol(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("field_url", UrlBuilder.getUrl(getApplicationContext(), UrlBuilder.TemplateKey.PROTOCOL));
            startPage(WebActivity.class, bundle);
        }

        @OnClick(R.id.btn_confirm)
        public void clickLogin(View v) {
            if (submitting) {
                return;
            }
            StatsReporter.report(4005, 207, ACCOUNT_LOGIN_TYPE);

            String phone = edtLoginPhone.getText().toString();
            if (validatePhone(phone, true)) {
                String[] pwdRef = new String[1];
                // readPassword writes pwdRef[0] only when PasswordValidator accepts the input.
                if (readPassword(pwdRef)) {
                    lastPhone = phone;

                    SpUtils.putPref(getApplicationContext(), "key_telphone", lastPhone);  // 存储手机号
                    String pwd = pwdRef[0];
                    final LoadingDialog dialog = new LoadingDialog(V2MainLoginActivity.this);
                    String from = fromLivePage ? TJCS_LIVE_FROM : NORMAL_FROM;
                    List<RequestParams.RequestParam> watermark = RequestParams.create().add("telephone", lastPhone)
                            .add("password", pwd)
                            .add("tk", DeviceUtils.getTk(V2MainLoginActivity.this))
                            .add("from", TextUtils.isEmpty(from)?"":from)
                            .build();
                    watermark.addAll(ParamsProvider.getCommonParams());
                    String qdata = HttpClient.encodeParams(watermark, true);
                    watermark.clear();
                    watermark.add(new RequestParams.RequestParam("qdata", qdata));
                    AccountManager.getInstance().loginByPassword(getApplicationContext(), watermark)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .doOnSubscribe(this::markSubmitting)
                            .doAfterTerminate(this::postResetSubmitting)
                            .doOnSubscribe(disposable -> showLoadingDialog(dialog, disposable))
                            .doAfterTerminate(dialog::dismiss)
                            .subscribe(this::onLoginDone, new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    onResult((Throwable) o);
                                }

                                public void onResult(Throwable e) throws Exception {
                                    if (!shouldHandle(e)) {
                                        return;
                                    }
                                    if (e instanceof AccountException) {
                                        handleLoginError(e, lastPhone);
                                    }
                                }
                            });
                }
            }
        }

        private void markSubmitting(io.reactivex.disposables.Disposable d) throws Exception {
            submitting = true;
        }

        final void postResetSubmitting() throws Exception {
            new Handler(Looper.getMainLooper()).postDelayed(this::resetSubmitting, 400);
        }

        final void resetSubmitting() {
            submitting = false;
        }

        void showLoadingDialog(LoadingDialog dialog, io.reactivex.disposables.Disposable d) throws Exception {
            dialog.show();
        }

        private void onLoginDone(UserModel data) throws Exception {
            onLoginSuccess(data, ACCOUNT_LOGIN_TYPE);
        }

        /**
         * 切换到手机号登录模式
         */
        @OnClick(R.id.btn_login_switch)
        public void triggerLoginSwitch(View v) {
            StatsReporter.report(4005, 802, ACCOUNT_LOGIN_TYPE);
            String phone = edtLoginPhone.getText().toString().trim();
            if (validatePhone(phone, false)) {
                ((LoginPagerAdapter) vpLogin.getAdapter()).fillTelephone(phone);
            }
            boolean tmpFirst = resolveAccountFirst(forceAccountFirst, showAccountFirst);
            // Phone page index: 1 when the account page comes first, otherwise 0.
            vpLogin.setCurrentItem(tmpFirst ? 1 : 0);
            currentLoginType = 2;
        }

        private boolean readPassword(@Size(1) String[] pwd) {
            boolean success = false;
            String password = edtLoginPwd.getText().toString();
            if (PasswordValidator.isValid(V2MainLoginActivity.this, password, false)) {
                pwd[0] = password;
                success = true;
            }
            return success;
        }
    }

    private void moveCursorToEnd(EditText editText) {
        CharSequence text = editText.getText();
        // Empty text leaves the selection unchanged.
        if (text != null && text.length() > 0) {
            editText.setSelection(text.length());
        }
    }

    public void startPageIfAllowed(Class<? extends Activity> target, Bundle bundle) {
        // When opened from web nothing is started here, and this method does not finish the
        // activity.
        if (!fromWeb) {
            startPage(target, bundle);
        }
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            // The field is nulled after unregistering, so repeated calls are no-ops. Unregistering
            // the same receiver twice would throw IllegalArgumentException.
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * 判断帐号登录页是否在前，强制值优先
     */
    private static boolean resolveAccountFirst(Boolean accountFirst, boolean showAccountFirst) {
        // A forced value from the intent wins; otherwise the saved show-index setting decides.
        return accountFirst != null ? accountFirst : showAccountFirst;
    }

}
