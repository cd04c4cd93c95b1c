/*
 * Runs the four-box SMS verification code screen for a phone number passed in its arguments.
 * initData sends the code request at once and registers an SMS receiver. onResponse then either
 * starts a 60-second resend countdown or, on code -171, opens a graph verification dialog whose
 * onVerified restarts that countdown. Digits reach the boxes by typing, by SMS autofill or by
 * pasting, and the per-box TextWatcher hands the finished four-character code to the
 * CaptchaCompleteListener or, when none is set, posts it through EventPoster. EventBus position
 * events, the back button and the alternative-login buttons close the page by removing the
 * fragment.
 */
package com.norvarel.qkbase.view.activity.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qkbase.view.dialog.V2GraphVerification;
import com.norvarel.qkbase.view.fragment.BaseFragment;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.utils.screen.ScreenUtils;
import com.norvarel.qukan.receiver.SmsReceiver;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.ActivityUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.FastClickGuard;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.utils.span.SpanBuilder;
import com.norvarel.qukan.widgets.ClickEffectTouchListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptchaFragment extends BaseFragment implements V2GraphVerification.VerificationCallback,
// 接收短信以及 图形验证码请求结果在此处回调
        RequestManager.ResponseListener {

    /**
     * Value of the from argument that marks entry from login; only with it can the
     * alternative-login row show and its two buttons act.
     */
    public static final String LOGIN_FROM = "loginFrom";// 标识此界面是否由登录进入

    /**
     * Bundle key under which newInstance stores the phone number; initData reads it back into
     * phoneNumber.
     */
    private static String PHONE_TAG_KEY = "phoneTag";
    private static String FROM_KEY = "from";

    @BindView(R.id.edt_captcha_1)
    ListenEditText edtInput1;
    @BindView(R.id.edt_captcha_2)
    ListenEditText edtInput2;
    @BindView(R.id.edt_captcha_3)
    ListenEditText edtInput3;
    @BindView(R.id.edt_captcha_4)
    ListenEditText edtInput4;

    /**
     * The four boxes in display order; index i holds the i-th digit, and the focus, fill, read and
     * delete logic all walk this array by index.
     */
    private ListenEditText[] captchaInputs;

    /**
     * Null exactly when no receiver is registered; register and unregister both test it, so each
     * acts at most once per registration.
     */
    private SmsReceiver smsReceiver; // 短信接收器

    private String phoneNumber; // 用户手机号
    private String from;

    /**
     * Created on the first start and reused afterwards; cancelled and nulled in onDestroy.
     */
    private CountDownTimer countDownTimer; // 倒计时器
    @BindView(R.id.ll_other_login_way)
    LinearLayout llOtherLoginWay;

    /**
     * Reset to false on every send and set true in onVerified; the dialog's dismiss listener
     * closes the page while it is still false.
     */
    private boolean graphVerified = false; // 图形验证码是否已验证通过
    private String verifyCode;

    private ClipboardManager.OnPrimaryClipChangedListener clipListener; // 粘贴板监听
    private ClipboardManager clipboardManager;

    /**
     * Optional; when null, a completed code is posted through EventPoster instead.
     */
    private CaptchaCompleteListener captchaListener;

    @BindView(R.id.tv_count_down)
    TextView tvCountDown;//认证码重计时
    @BindView(R.id.tv_has_send_captcha)
    TextView tvHasSendCaptcha;
    @BindView(R.id.tv_other_way_1)
    TextView tvOtherWay1;
    @BindView(R.id.tv_other_way_2)
    TextView tvOtherWay2;

    /**
     * Sent as use_way in every code request and passed to the graph dialog; it is read at send
     * time, so setUseWay must run before initData to affect the first request.
     */
    private int useWay = 7; // 短信请求类型
    /**
     * Preference key_login_show_way as text, defaulting to "2"; picks the style of the
     * alternative-login row and hides the row when it is "2".
     */
    private String loginShowWay;

    // 创建实例并携带一些必要参数
    public static CaptchaFragment newInstance(String phoneTag, String from) {
        CaptchaFragment fragment = new CaptchaFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PHONE_TAG_KEY, phoneTag);
        bundle.putString(FROM_KEY, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setUseWay(int way) {
        useWay = way;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both registrations read context and are undone in onDestroy, so context must already be
        // set when onCreate runs.
        EventBus.getDefault().register(this);
        registerClipboardListener();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_authentication;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Binding has to come first, since every @BindView field used below is null until this
        // call.
        ButterKnife.bind(this, rootView);
        phoneNumber = getArguments().getString(PHONE_TAG_KEY);
        from = getArguments().getString(FROM_KEY);
        SpanBuilder hintStr = SpanBuilder.create()
                .append(context.getResources().getString(R.string.has_send_captcha_1))
                .textColor(context.getResources().getColor(R.color.gray_999999))
                .append(phoneNumber)
                .textColor(context.getResources().getColor(R.color.green_main_35AF5D))
                .append("\n")
                .append(context.getResources().getString(R.string.has_send_captcha_2))
                .textColor(context.getResources().getColor(R.color.gray_999999))
                .build();
        tvHasSendCaptcha.setText(hintStr);
        // The first request goes out as soon as the screen is set up, without any user action.
        sendCaptcha(phoneNumber);
        // Built after binding so the array holds the bound views; the listeners set up next depend
        // on it.
        captchaInputs = new ListenEditText[]{edtInput1, edtInput2, edtInput3, edtInput4};
        setupInputListeners();
        // Focus and the soft keyboard go to the first box; this is skipped when the input method
        // service is unavailable.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            edtInput1.requestFocus();
            inputMethodManager.showSoftInput(edtInput1, InputMethodManager.SHOW_IMPLICIT);
        }

        // The stored value is an int; valueOf turns it into "1", "2" and so on for the string
        // comparisons below, and the default of 2 keeps the row hidden.
        loginShowWay = String.valueOf(PrefsHelper.getValue(context, "key_login_show_way", Integer.parseInt("2")));
        if (LOGIN_FROM.equals(from)) {
            // 登录的验证码界面时，进入此逻辑判断
            llOtherLoginWay.setVisibility(View.VISIBLE);
            tvOtherWay1.setOnTouchListener(new ClickEffectTouchListener());
            tvOtherWay2.setOnTouchListener(new ClickEffectTouchListener());

            // Show way "1" uses the _1 text and icons and any other value the _2 ones; the second
            // button's text is the same in both styles.
            setTextWithIcon(tvOtherWay1, context.getResources().getString("1".equals(loginShowWay) ? R.string.login_wechat_1 : R.string.login_wechat_2), "1".equals(loginShowWay) ? R.mipmap.icon_wechat_login_1 : R.mipmap.icon_wechat_login_2);
            setTextWithIcon(tvOtherWay2, context.getResources().getString(R.string.login_user_pass_word), "1".equals(loginShowWay) ? R.mipmap.btn_secret_login_1 : R.mipmap.btn_secret_login_2);

            // Even when entered from login, show way "2" hides the whole row after it was set up.
            if ("2".equals(loginShowWay)) {
                llOtherLoginWay.setVisibility(View.GONE);
            }
        } else {// 其他地方进入的此验证码界面，不显示备用登录方式
            llOtherLoginWay.setVisibility(View.GONE);
        }
    }

    private void sendCaptcha(String phone) {
        // Cleared so that dismissing a new graph dialog without passing it closes the page.
        graphVerified = false;
        // The image captcha fields go out empty here; a reply with code -171 leads to the graph
        // dialog instead.
        ParamsBuilder requestBody = ParamsBuilder.create().add("telephone", phone)
                .add("use_way", useWay)
                .add("img_captcha_id", "")
                .add("img_captcha", "");
        // The receiver is registered before the request is sent, so an SMS arriving before the
        // response is still caught.
        registerSmsReceiver();
        // Request type 3 is the only one onResponse handles, and the reply comes back to this
        // fragment.
        RequestManager.fetchData(context, 3, requestBody.getPairs(), this);
    }

    private void registerSmsReceiver() {
        // The null check keeps resends and onVerified from registering a second receiver.
        if (smsReceiver == null) {
            // 获取短信内容回调
            smsReceiver = new SmsReceiver(this::autoFillCaptcha);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // Highest priority, so in an ordered SMS_RECEIVED broadcast this receiver comes before
            // lower-priority ones.
            intentFilter.setPriority(Integer.MAX_VALUE);
            context.registerReceiver(smsReceiver, intentFilter);
        }
    }

    /**
     * Called by the SmsReceiver with the code it extracted; an empty or null code is ignored and
     * the receiver stays registered for the next message.
     */
    final void autoFillCaptcha(String captcha) {
        if (!TextUtils.isEmpty(captcha)) {
            fillCode(captcha);
            ToastUtils.showToast(context, "已为您自动填写验证码", ToastUtils.ToastType.SUCCESS);
            // 自动填入验证码后，短信广播结束
            unregisterSmsReceiver();
        }
    }

    /**
     * Does nothing when no receiver is registered, so callers need not check first.
     */
    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            context.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onResponse(boolean success, int code, int requestType, String cacheKey, Object body) {
        // Only the code request sent by sendCaptcha is handled here.
        if (requestType != 3) return;
        // Success needs both the success flag and response code 0; anything else counts as
        // failure.
        if (success && code == 0) {
            // 验证码发送成功
            ToastUtils.showToast(context, "验证码已发送", ToastUtils.ToastType.SUCCESS);
            onCodeChanged();
            focusInput(0);
            AndroidUtils.forceToggleSoftInput(context);
            // Until onFinish the count-down text differs from send_again, so taps on it do not
            // resend.
            startCountDown();
        } else {
            // 验证码发送失败，停止接受短信广播
            unregisterSmsReceiver();

            // The receiver has just been unregistered and onVerified registers it again; other
            // failure codes only unregister it and leave the page open.
            if (code == -171) {
                // 需要图形验证码，弹出图形验证窗口
                if (isRemoving() || activity.isFinishing()) return;
                // Skipped when the fragment is being removed or the activity is finishing; the
                // dialog gets phoneNumber and useWay, with this fragment as the callback for
                // onVerified.
                V2GraphVerification graphVerification = new V2GraphVerification(activity, phoneNumber, useWay, this);// 弹出图形验证码弹窗
                graphVerification.setOnDismissListener(new DialogInterface.OnDismissListener() { // 对话框消失的监听
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A dismiss while graphVerified is still false closes the page; onVerified
                        // is what sets it to true.
                        if (graphVerified) return;
                        // 图形验证码没有验证通过就消失了，关闭本页面
                        closePage();
                    }
                });
                DialogManager.addDialog(context, graphVerification);
            }
        }
    }

    /**
     * Hides the keyboard first, then removes this fragment; commitAllowingStateLoss lets the
     * removal go through even after the activity has saved its state.
     */
    public void closePage() {
        AndroidUtils.hideKeyboard(edtInput1);
        if (ActivityUtils.isActivityAlive(activity) && getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onVerified() {
        // Set first so the dialog's dismiss listener does not close the page.
        graphVerified = true;
        // Re-registers the receiver that the failed response unregistered.
        registerSmsReceiver();
        startCountDown();// 图形验证码验证短信重发成功，重启倒计时
    }

    private void startCountDown() { // 启动验证码倒计时
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // "60S后可重新发送"
                    SpanBuilder hintStr = SpanBuilder.create()
                            .append(context.getResources().getString(R.string.captcha_count_down_1))
                            .textColor(context.getResources().getColor(R.color.gray_999999))
                            .append(String.format("%ss", millisUntilFinished / 1000))
                            .textColor(context.getResources().getColor(R.color.green_main_35AF5D))
                            .append(context.getResources().getString(R.string.captcha_count_down_2))
                            .textColor(context.getResources().getColor(R.color.gray_999999))
                            .build();
                    // The seconds come from integer division, e.g. 59400 ms left shows as "59s".
                    tvCountDown.setText(hintStr);
                }

                @Override
                public void onFinish() {
                    // onViewClicked compares the count-down text with this same send_again string
                    // to allow a resend, so the two must stay identical.
                    tvCountDown.setText(context.getResources().getString(R.string.send_again));
                    tvCountDown.setTextColor(context.getResources().getColor(R.color.green_main_35AF5D));
                }
            };
        }
        countDownTimer.start();// 重头开始计时
        AndroidUtils.forceToggleSoftInput(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {// 去掉定时器
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Together with the EventBus and clipboard removal below, this undoes the registrations
        // made in onCreate and sendCaptcha.
        unregisterSmsReceiver();
        rootView = null;
        EventBus.getDefault().unregister(this);
        if (clipListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
    }

    /**
     * Handles the six bound clicks; rl_captcha has no case below, so its taps do nothing past the
     * fast-click check.
     */
    @OnClick({R.id.tv_custom_service, R.id.rl_captcha, R.id.tv_count_down, R.id.tv_last_step, R.id.tv_other_way_1, R.id.tv_other_way_2})
    public void onViewClicked(View view) {
        // Drops a click that FastClickGuard reports as coming too soon after the previous one.
        if (FastClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_last_step:// 上一步
                StatReporter.reportEvent(4054, 211, "last_step");
                closePage();
                break;
            case R.id.tv_custom_service:// 联系客服
                StatReporter.reportEvent7(4054, 5001, "captcha_get");
                Bundle bundle = new Bundle();
                bundle.putString("field_url", UrlConfig.getUrlFor(context, UrlConfig.UrlType.ABOUT));
                openActivity(WebActivity.class, bundle);
                break;
            // A resend is allowed only after the countdown has finished, which is detected by the
            // text equalling send_again.
            case R.id.tv_count_down:
                // 重发验证码
                if (tvCountDown.getText().toString().trim().equals(context.getResources().getString(R.string.send_again))) {
                    StatReporter.reportEvent(4054, 201);// 记录重发验证码次数
                    sendCaptcha(phoneNumber);
                }
                break;
            case R.id.tv_other_way_1:
                // The alternative-login buttons act only when opened from login; this one switches
                // the login pager to tab 2 and the next one to tab 1, each reporting the matching
                // LOGIN_TAB_KEYS entry before closing the page.
                if (LOGIN_FROM.equals(from)) {
                    EventPoster.postTabEvent(2);
                    StatReporter.reportEvent(4054, 802, LoginPagerAdapter.LOGIN_TAB_KEYS[2]);
                    closePage();
                }
                break;
            case R.id.tv_other_way_2:
                if (LOGIN_FROM.equals(from)) {
                    EventPoster.postTabEvent(1);
                    StatReporter.reportEvent(4054, 802, LoginPagerAdapter.LOGIN_TAB_KEYS[1]);
                    closePage();
                }
                break;
        }
    }

    private void onCodeChanged() {
    }

    /**
     * Focuses box index and puts its cursor at the end of its trimmed text, while all other boxes
     * lose focus; index is expected to be 0 to 3.
     */
    private void focusInput(int index) {//设置第index个输出框获取焦点
        for (int i = 0; i < 4; i++) {
            EditText editText = captchaInputs[i];
            if (i == index) {
                editText.setFocusable(true);
                editText.requestFocus();
                editText.setFocusableInTouchMode(true);
                editText.setSelection(editText.getText().toString().trim().length());
            } else {
                editText.clearFocus();
            }
        }
    }

    /**
     * Joins the first character of each box from the left and stops at the first empty box, e.g.
     * boxes "1","2","","4" give "12"; only a length of 4 means every box is filled.
     */
    private String getCaptchaCode() {
        String captcha = "";
        for (int i = 0; i < 4; i++) {
            if (TextUtils.isEmpty(readText(captchaInputs[i]))) {
                break;
            } else {
                captcha = captcha + readText(captchaInputs[i]).substring(0, 1);
            }
        }
        return captcha;
    }

    /**
     * Puts one character per box from the start, e.g. "123456" fills 1, 2, 3, 4 and drops the
     * rest, and boxes past a shorter code keep their text. Each setText fires that box's
     * TextWatcher, so focus moves and the completion check runs as if the digits were typed.
     */
    private void fillCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            int length = Math.min(code.length(), captchaInputs.length);
            for (int i = 0; i < length; i++) {
                EditText editText = captchaInputs[i];
                editText.setText(code.substring(i, i + 1));
                editText.setSelection(editText.getText().toString().trim().length());
            }
            onCodeChanged();
        }
    }

    /**
     * Clears all four boxes and returns focus and the keyboard to the first one.
     */
    private void resetCode() {
        for (int i = 0; i < 4; i++) {
            captchaInputs[i].setText("");
        }
        onCodeChanged();
        focusInput(0);
        AndroidUtils.forceToggleSoftInput(context);
    }

    /**
     * Returns the trimmed text, so a box holding only spaces reads as empty.
     */
    private String readText(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim()) ? "" : editText.getText().toString().trim();
    }

    /**
     * Added in onCreate and removed in onDestroy; the listener reads only the first clip item and
     * returns when that item has no text.
     */
    private void registerClipboardListener() {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
                    if (item.getText() == null) {
                        return;
                    }
                }
            }
        };
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    /**
     * Attaches three listeners to each box: paste handling, forward focus and completion on
     * typing, and backward moves on delete.
     */
    private void setupInputListeners() {
        for (int i = 0; i < captchaInputs.length; i++) {
            ListenEditText editText = captchaInputs[i];
            editText.setClipboardListener(new ListenEditText.ClipboardActionListener() {
                @Override
                public void onCut(Object obj) {
                }

                @Override
                public void onCopy(Object obj) {
                }

                @Override
                public void onPaste(Object obj) {
                    CharSequence clipContent = "";
                    // Guards each possible null in turn (no manager, no clip, no first item); a
                    // first item without text is then treated as empty.
                    if (clipboardManager != null
                            && clipboardManager.getPrimaryClip() != null
                            && clipboardManager.getPrimaryClip().getItemAt(0) != null) {
                        clipContent = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    }
                    if (clipContent == null) {
                        clipContent = "";
                    }
                    // The clipboard is emptied before ListenEditText runs the default paste, so
                    // that paste inserts empty text instead of the whole clip, and the digits
                    // arrive only through fillCode.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                    String clipNum = "";
                    // Takes the first run of four digits, e.g. "code 98765" gives "9876"; with no
                    // match clipNum stays empty and fillCode ignores it.
                    Pattern pattern = Pattern.compile("\\d{4}");
                    Matcher matcher = pattern.matcher(clipContent);
                    if (matcher.find()) {
                        clipNum = matcher.group();
                    }
                    fillCode(clipNum);
                }
            });

            // Copied into a final local so the listeners below know this box's position.
            final int index = i;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A box holding one character moves focus to the next box; the last box keeps
                    // focus.
                    if (s.length() == 1) {
                        if (index < captchaInputs.length - 1) {
                            focusInput(index + 1);
                        }
                    }
                    if (!TextUtils.isEmpty(s)) {
                        // Fires only when all four boxes are non-empty; the code goes to
                        // captchaListener if set, otherwise it is posted together with the phone
                        // number.
                        if (getCaptchaCode().length() == captchaInputs.length) {
                            if (captchaListener != null) {
                                captchaListener.onCaptchaFilled(getCaptchaCode());
                            }else {
                                EventPoster.postTextEvent(phoneNumber, getCaptchaCode());
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of delete is handled, so one press acts once.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // In boxes 2 to 4, delete on an already empty box clears the previous box
                        // and moves focus there, e.g. an empty third box clears the second; in the
                        // first box focus stays on the first box.
                        if (index > 0 && index <= 3) {
                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                captchaInputs[index - 1].setText("");
                                focusInput(index - 1);
                            }
                        } else {
                            focusInput(0);
                        }
                    }
                    // Returning false leaves the key to default handling, which still deletes the
                    // character in a non-empty box.
                    return false;
                }
            });
        }
    }

    /**
     * Does nothing for a null view.
     */
    private void setTextWithIcon(TextView textView, String text, int resIdTop) {// 设置文字的同时，设定上方的图标
        if (textView != null) {
            textView.setText(text);
            Drawable drawable = textView.getContext().getResources().getDrawable(resIdTop);
            // setCompoundDrawables draws nothing without bounds, so the bounds come from the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Puts 6 dp, converted to pixels, between the icon and the text.
            textView.setCompoundDrawablePadding(ScreenUtils.dp2px(textView.getContext(), 6.0F));
            textView.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * Delivered on the main thread, so the handler can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPositionEvent(EventPoster.PositionEvent event) {
        // Positions -125, -502 and -503 close the page, 0 is ignored, and any other value clears
        // the boxes for a new entry.
        switch (event.position) {
            case -125:
            case -502:
            case -503:
                closePage();
                break;
            case 0:
                break;
            default:
                resetCode();
        }
    }

    /**
     * Needs to be set before the boxes are filled; without it a completed code is posted through
     * EventPoster.
     */
    public void setCaptchaListener(CaptchaCompleteListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    /**
     * Receives the four-character code once all boxes are filled.
     */
    public interface CaptchaCompleteListener{
        void onCaptchaFilled(String code);
    }
}
