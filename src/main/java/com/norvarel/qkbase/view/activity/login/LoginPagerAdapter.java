/*
 * Supplies the three pages of a login pager: phone number with SMS captcha at position 0, phone
 * number with password at position 1, and WeChat at position 2. The constructor reads display
 * settings through PrefsHelper. loginShowWay chooses the layout and holder class for the first two
 * pages ("2" picks the Old ones), and the value "1" also picks other labels and icons.
 * instantiateItem inflates a page, binds a PageHolder to it with ButterKnife, runs bindViews, and
 * records the view and holder in maps keyed by position. The host must call onPageSelected so the
 * shown page can refill the phone field or hide the keyboard. Holders report user actions through
 * LoginActionListener and pass the typed number between pages by saving it under "key_telphone".
 */
package com.norvarel.qkbase.view.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Size;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.display.DensityUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.FastClickGuard;
import com.norvarel.qukan.utils.PhoneUtils;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.span.SpanBuilder;
import com.norvarel.qukan.widgets.ClearEditText;
import com.norvarel.qukan.widgets.ClickEffectTouchListener;
import com.norvarel.qukan.widgets.ViewTouchUtils;
import com.norvarel.qukan.widgets.login.PasswordValidator;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LoginPagerAdapter extends PagerAdapter {
    /**
     * Statistics tags, indexed by the TYPE_ page positions. The holders pass them to StatReporter
     * to name the current tab and the target tab.
     */
    public static final String[] LOGIN_TAB_KEYS = new String[]{"tel_login", "account_login", "wechat_login", "tk_login"};
    public static final String TAB_TEL_KEY = "0", TAB_ACCOUNT_KEY = "1", TAB_WECHAT_KEY = "2";
    /**
     * Page positions. instantiateItem maps 0 and 1 to the phone page and the account page, and any
     * other position to the WeChat page.
     */
    public static final int TYPE_TELEPHONE = 0, TYPE_ACCOUNT = 1, TYPE_WECHAT = 2;


    /**
     * Used both by getCount and as the initial capacity of the two position maps.
     */
    private static final int MAX_TAB_COUNT = 3;
    private Context context;
    /**
     * Views and holders keyed by position, filled in instantiateItem. destroyItem removes a view
     * from the container but not from these maps, so an entry is replaced only when its position
     * is instantiated again.
     */
    private Map<Integer, View> pageViews;
    private Map<Integer, PageHolder> pageHolders;
    private LoginActionListener listener;
    //登录样式控制
    private boolean licenseForced;
    /**
     * loginShowWay is compared against "1" and "2" throughout. loginWarning, when non-empty,
     * appears as a tappable line on the old layouts. licenseForced sets the initial state of the
     * agreement checkbox on those layouts.
     */
    private String loginShowWay, loginWarning;

    public LoginPagerAdapter(Context context) {
        this.context = context;
        pageViews = new HashMap<>(MAX_TAB_COUNT);
        pageHolders = new HashMap<>(MAX_TAB_COUNT);

        // The fallback passed to PrefsHelper is 2, parsed from TAB_WECHAT_KEY. String.valueOf
        // turns the returned value into text, so a stored 2 becomes "2", which selects the old
        // layouts.
        loginShowWay = String.valueOf(PrefsHelper.getValue(context, "key_login_show_way", Integer.valueOf(Integer.parseInt(TAB_WECHAT_KEY))));
        // The casts assume these keys hold a Boolean and a String. A value of any other type
        // throws ClassCastException here.
        licenseForced = (Boolean) PrefsHelper.getValue(context, "key_is_license_force", true);
        loginWarning = (String) PrefsHelper.getValue(context, "key_login_warning", "");
    }

    /**
     * Returns this so the call can be chained after the constructor. Until a listener is set,
     * every holder skips its listener calls because each call is null-checked.
     */
    public LoginPagerAdapter setListener(LoginActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return MAX_TAB_COUNT;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The layout and the holder are chosen from the same condition on position and loginShowWay,
     * so they always match. For example, position 1 with loginShowWay "2" gives
     * view_fast_account_login_old with AccountLoginOldViewHolder, and position 2 gives the WeChat
     * page whatever the setting.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = null;
        PageHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        if (position == TYPE_TELEPHONE) {
            pageView = layoutInflater.inflate("2".equals(loginShowWay) ? R.layout.view_fast_phone_login_old : R.layout.view_fast_phone_login, container, false);

            holder = "2".equals(loginShowWay) ? new TelephoneLoginOldViewHolder(this.context) : new TelephoneLoginViewHolder(this.context);

        } else if (position == TYPE_ACCOUNT) {
            pageView = layoutInflater.inflate("2".equals(loginShowWay) ? R.layout.view_fast_account_login_old : R.layout.view_fast_account_login, container, false);
            holder = "2".equals(loginShowWay) ? new AccountLoginOldViewHolder(this.context) : new AccountLoginViewHolder(this.context);

        } else {
            pageView = layoutInflater.inflate(R.layout.view_wechat_login, container, false);
            holder = new WechatLoginViewHolder(this.context);
        }
        // ButterKnife.bind fills the holder's @BindView fields and wires its @OnClick method
        // through the matching _ViewBinding class. bindViews must come after it because it reads
        // those fields. The returned Unbinder is not stored.
        ButterKnife.bind(holder, pageView);
        holder.bindViews();
        pageViews.put(position, pageView);
        pageHolders.put(position, holder);

        // When other pages are already attached, position 0 is inserted at index 0, which keeps
        // the phone page first among the container's children. Other positions are appended.
        if (container.getChildCount() == 0) {
            container.addView(pageView);
        } else {
            if (position == 0) {
                container.addView(pageView, 0);
            } else {
                container.addView(pageView);
            }
        }
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The check is against the map's size, not its keys: with three recorded pages, positions
        // 0 to 2 pass. The view is removed only from the container; both maps keep their entries.
        if (position >= 0 && position < pageViews.size()) {
            container.removeView(pageViews.get(position));
        }
    }

    /**
     * This is not a PagerAdapter callback; the host calls it with the selected position. It does
     * nothing when the position falls outside 0 to size minus 1, or when no holder is stored for
     * it.
     */
    public void onPageSelected(int position) {
        if (pageHolders != null && position < pageHolders.size() && position >= 0) {
            if (pageHolders.get(position) != null) {
                pageHolders.get(position).onPageShown();
            }
        }
    }

    /**
     * Sets the label and places the drawable above it. setCompoundDrawables needs bounds already
     * set on the drawable, so they are sized to its minimum width and height. The gap between icon
     * and text is 6dp converted to pixels.
     */
    private void setIconText(TextView textView, String buttonTitle, int drawableId) {
        if (null == textView) return;
        textView.setText(buttonTitle);
        Drawable drawable = textView.getContext().getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(textView.getContext(), 6.f));
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * True only for non-empty input accepted by PhoneUtils. Pass showTips=false for silent
     * checks, such as saving the number before a tab switch.
     */
    private boolean validatePhone(String phone, boolean showTips) {
        boolean isValidTel = false;
        if (TextUtils.isEmpty(phone)) {
            if (showTips) {
                ToastUtils.showToast(context, "手机号不能为空", ToastUtils.ToastType.WARNING);
            }
        } else if (!PhoneUtils.isValidPhone(phone)) {
            if (showTips) {
                ToastUtils.showToast(context, "您输入的手机号不正确", ToastUtils.ToastType.WARNING);
            }
        } else {
            isValidTel = true;
        }
        return isValidTel;
    }

    /**
     * Builds a gray lead-in followed by the green protocol title, both at size 12, and makes only
     * the title clickable. A tap reports a statistics event carrying callerTag and the protocol
     * URL, then routes to "/web" with that URL under "field_url".
     */
    private void setProtocolText(final TextView textView, final String callerTag) {
        textView.setText(SpanBuilder.create().append((CharSequence) "登录即代表同意").textSize(12).textColor(textView.getContext().getResources().getColor(R.color.gray_9b))
                .append((CharSequence) "「示例应用用户协议」").textSize(12).textColor(textView.getContext().getResources().getColor(R.color.green_main_35AF5D))
                .clickable(textView, new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        StatReporter.reportEvent5(4005, 5999, callerTag, UrlConfig.getUrlFor(textView.getContext(), UrlConfig.UrlType.PROTOCOL), null);
                        Bundle bundle = new Bundle();
                        bundle.putString("field_url", UrlConfig.getUrlFor(textView.getContext(), UrlConfig.UrlType.PROTOCOL));
                        Router.build("/web").with(bundle).go(textView.getContext());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(textView.getContext().getResources().getColor(R.color.green_main_35AF5D));
                        ds.setUnderlineText(false);
                    }
                }).build());
    }

    /**
     * Shows empty input at originSize and entered text at compareTextSize, both in sp.
     * beforeTextChanged first resets the size to originSize, then onTextChanged picks the size
     * from the new content. With 16 and 24, typing the first digit ends at 24, and deleting the
     * last one goes back to 16. Each call adds another watcher, so two calls on one field stack.
     */
    private void watchTextSize(final EditText editText, final int originSize, final int compareTextSize) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                editText.setTextSize(originSize);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    editText.setTextSize(originSize);
                } else {
                    editText.setTextSize(compareTextSize);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads the number saved under "key_telphone" (empty if none) and focuses the field. It writes
     * the saved number into the field only when one exists; otherwise the field keeps its current
     * text. The cursor then moves to the end of that text and the soft keyboard is toggled.
     */
    private void restorePhone(EditText edtLoginPhone) {
        String tel = (String) PrefsHelper.getValue(context, "key_telphone", "");
        if (edtLoginPhone != null) {
            edtLoginPhone.requestFocus();
            if (!TextUtils.isEmpty(tel)) {
                // setText triggers the field's TextWatchers. The size switch, the captcha-button
                // update and the 11-character statistics event can all fire from here.
                edtLoginPhone.setText(tel);
            }
            Editable text = edtLoginPhone.getText();
            if (text != null) {
                int length = text.length();
                if (length > 0) {
                    edtLoginPhone.setSelection(length);
                }
            }

            AndroidUtils.forceToggleSoftInput(edtLoginPhone.getContext());
        }
    }

    /**
     * Implemented by the host. onCaptchaRequest and onLoginRequest receive a phone number that
     * validatePhone has accepted; for login, the password has also passed PasswordValidator.
     * onTabSwitch receives a TYPE_ position.
     */
    interface LoginActionListener {
        void onCaptchaRequest(String phone);

        void onLoginRequest(String phone, String pwd);

        void onWechatClick();

        void onTabSwitch(int position);
    }

    /**
     * bindViews runs once, right after ButterKnife has filled the fields in instantiateItem.
     * onPageShown runs each time onPageSelected is called with the page's position.
     */
    interface PageHolder {
        void bindViews();

        void onPageShown();
    }

    /**
     * Captcha page for the newer layout. tvOtherWay1 leads to the WeChat page and tvOtherWay2 to
     * the account page.
     */
    class TelephoneLoginViewHolder implements PageHolder, View.OnClickListener {
        @BindView(R.id.tv_get_captcha)
        Button tvGetCaptcha;
        @BindView(R.id.ll_captcha)
        ClearEditText edtLoginPhone;
        @BindView(R.id.tv_protocol)
        TextView tvProtocol;
        @BindView(R.id.tv_other_way_1)
        TextView tvOtherWay1;
        @BindView(R.id.tv_other_way_2)
        TextView tvOtherWay2;
        private Context context;

        public TelephoneLoginViewHolder(Context context) {
            this.context = context;
        }

        @Override
        public void bindViews() {
            // The phone digits grow from size 16 to 24 once something is typed.
            watchTextSize(edtLoginPhone, 16, 24);

            setProtocolText(tvProtocol, LOGIN_TAB_KEYS[TYPE_TELEPHONE]);
            tvOtherWay1.setOnTouchListener(new ClickEffectTouchListener());
            tvOtherWay2.setOnTouchListener(new ClickEffectTouchListener());
            // loginShowWay "1" picks the _1 label and icon; any other value picks the _2 set.
            setIconText(tvOtherWay1, context.getResources().getString("1".equals(loginShowWay) ? R.string.login_wechat_1 : R.string.login_wechat_2),
                    "1".equals(loginShowWay) ? R.mipmap.icon_wechat_login_1 : R.mipmap.icon_wechat_login_2);
            setIconText(tvOtherWay2, context.getResources().getString(R.string.login_user_pass_word),
                    "1".equals(loginShowWay) ? R.mipmap.btn_secret_login_1 : R.mipmap.btn_secret_login_2);

            // Besides the button state, this watcher reports a statistics event whenever the text
            // ends up exactly 11 characters long. That can happen more than once while the user
            // edits.
            edtLoginPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() < 1) {
                        //未输入手机号时验证码按钮置灰
                        tvGetCaptcha.setEnabled(false);
                    } else {
                        tvGetCaptcha.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 11) {
                        StatReporter.reportEvent9(4005, 603, LOGIN_TAB_KEYS[TYPE_TELEPHONE]);
                    }
                }
            });
        }

        @Override
        public void onPageShown() {
            restorePhone(edtLoginPhone);
            // restorePhone's setText already triggers the watcher above. This check covers a field
            // that kept its text, where no change event fires.
            if (!TextUtils.isEmpty(edtLoginPhone.getText())) {
                tvGetCaptcha.setEnabled(true);
            }
        }

        @OnClick({R.id.tv_get_captcha, R.id.tv_other_way_1, R.id.tv_other_way_2})
        @Override
        public void onClick(View v) {
            // Any click that FastClickGuard reports as too fast is dropped before any branch runs.
            if (FastClickGuard.isFastClick()) return;

            if (v.getId() == R.id.tv_get_captcha) {
                // The network is checked first, then the attempt is reported, then the number is
                // validated with toasts. The listener receives the trimmed number only if
                // validation passes.
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "网络尚未连接", ToastUtils.ToastType.ERROR);
                    return;
                }
                StatReporter.reportEvent7(4005, 4054, LOGIN_TAB_KEYS[TYPE_TELEPHONE]);
                String tel = edtLoginPhone.getText().toString().trim();
                if (validatePhone(tel, true) && listener != null) {
                    listener.onCaptchaRequest(tel);
                }
            } else if (v.getId() == R.id.tv_other_way_1) {
                // Before the switch, a valid number is saved silently so the target page's
                // restorePhone can show it. An invalid number is not saved, and no toast appears.
                String tel = edtLoginPhone.getText().toString().trim();
                if (validatePhone(tel, false)) {
                    PrefsHelper.putValue(context, "key_telphone", tel);
                }
                StatReporter.reportEvent(4005, 802, LOGIN_TAB_KEYS[TYPE_TELEPHONE], LOGIN_TAB_KEYS[TYPE_WECHAT]);
                if (listener != null) {
                    listener.onTabSwitch(TYPE_WECHAT);
                }
            } else if (v.getId() == R.id.tv_other_way_2) {
                String tel = edtLoginPhone.getText().toString().trim();
                if (validatePhone(tel, false)) {
                    PrefsHelper.putValue(context, "key_telphone", tel);
                }
                StatReporter.reportEvent(4005, 802, LOGIN_TAB_KEYS[TYPE_TELEPHONE], LOGIN_TAB_KEYS[TYPE_ACCOUNT]);
                if (listener != null) {
                    listener.onTabSwitch(TYPE_ACCOUNT);
                }
            }
        }
    }

    /**
     * Password page for the newer layout. It has phone and password fields, show/hide and
     * forgot-password actions, and links to the WeChat page and the captcha page.
     */
    class AccountLoginViewHolder implements PageHolder, View.OnClickListener {
        @BindView(R.id.ll_captcha)
        ClearEditText edtLoginPhone;
        @BindView(R.id.find_pwd)
        TextView findPwd;
        @BindView(R.id.edt_login_pwd)
        ClearEditText edtLoginPwd;
        @BindView(R.id.btn_confirm)
        Button btnConfirm;
        @BindView(R.id.tv_protocol)
        TextView tvProtocol;
        @BindView(R.id.tv_other_way_1)
        TextView tvOtherWay1;
        @BindView(R.id.tv_other_way_2)
        TextView tvOtherWay2;
        @BindView(R.id.tv_show_pwd)
        TextView tvShowPwd;

        private Context context;

        public AccountLoginViewHolder(Context context) {
            this.context = context;
        }

        @Override
        public void bindViews() {
            // Phone text grows from 14 to 24 and password text from 14 to 18 once non-empty. The
            // show/hide toggle below uses the same 14 and 18.
            watchTextSize(edtLoginPhone, 14, 24);
            watchTextSize(edtLoginPwd, 14, 18);
            tvOtherWay1.setOnTouchListener(new ClickEffectTouchListener());
            tvOtherWay2.setOnTouchListener(new ClickEffectTouchListener());

            setProtocolText(tvProtocol, LOGIN_TAB_KEYS[TYPE_ACCOUNT]);
            setIconText(tvOtherWay1, context.getResources().getString("1".equals(loginShowWay) ? R.string.login_wechat_1 : R.string.login_wechat_2),
                    "1".equals(loginShowWay) ? R.mipmap.icon_wechat_login_1 : R.mipmap.icon_wechat_login_2);
            setIconText(tvOtherWay2, context.getResources().getString(R.string.login_by_phone),
                    "1".equals(loginShowWay) ? R.mipmap.btn_message_login_1 : R.mipmap.btn_message_login_2);
            edtLoginPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 11) {
                        StatReporter.reportEvent9(4005, 603, LOGIN_TAB_KEYS[TYPE_ACCOUNT]);
                    }
                }
            });
        }

        @Override
        public void onPageShown() {
            restorePhone(edtLoginPhone);
        }

        @OnClick({R.id.tv_show_pwd, R.id.find_pwd, R.id.btn_confirm, R.id.tv_other_way_1, R.id.tv_other_way_2})
        @Override
        public void onClick(View v) {
            if (FastClickGuard.isFastClick()) return;

            if (v.getId() == R.id.tv_show_pwd) {
                StatReporter.reportEvent(4005, 202, LOGIN_TAB_KEYS[TYPE_ACCOUNT]);
                //密码显隐
                int selectStart = edtLoginPwd.getSelectionStart();
                // The label text carries the state: "显示密码" means the password is currently masked,
                // so that branch unmasks it and relabels; any other label counts as unmasked. The
                // selection is read before the transformation changes so it can be put back
                // afterwards.
                int selectEnd = edtLoginPwd.getSelectionEnd();
                if ("显示密码".equals(tvShowPwd.getText().toString())) {
                    edtLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // After the transformation change, the size is re-applied from the content,
                    // matching watchTextSize(edtLoginPwd, 14, 18).
                    if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                        edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    tvShowPwd.setText("隐藏密码");
                } else {
                    edtLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                        edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    tvShowPwd.setText("显示密码");
                }
                Editable text = edtLoginPwd.getText();
                if (text != null && text.length() > 0) {
                    // The old selection is restored only when there is text and both ends are
                    // non-negative.
                    if (selectStart >= 0 && selectEnd >= 0) {
                        edtLoginPwd.setSelection(selectStart, selectEnd);
                    }
                }

                //添加光标
                if (!edtLoginPwd.hasFocus()) {
                    // Focus is requested after the toggle so the cursor appears in the password
                    // field.
                    edtLoginPwd.requestFocus();
                }

            } else if (v.getId() == R.id.find_pwd) {
                //找回密码
                StatReporter.reportEvent(4005, 4004);
                String originPhone = edtLoginPhone.getText().toString();
                // The untrimmed number goes to "/account_find" only if validatePhone accepts it;
                // otherwise an empty value is sent. URLEncoder.encode(String) uses the platform
                // default charset, and digits pass through unchanged.
                Router.build("/account_find?_tel_key=" + URLEncoder.encode(validatePhone(originPhone, false) ? originPhone : "")).go(context);
            } else if (v.getId() == R.id.btn_confirm) {
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "网络尚未连接", ToastUtils.ToastType.ERROR);
                } else {
                    // userName is not trimmed here, unlike in the tab-switch branches.
                    // validatePhone shows its toasts, and because of &&, checkPassword runs only
                    // after the phone passes. On success the number is saved for the other pages
                    // and the password comes back through result[0].
                    String userName = edtLoginPhone.getText().toString();
                    String[] result = new String[1];
                    if (validatePhone(userName, true)
                            && checkPassword(result)) {
                        StatReporter.reportEvent(4005, 207, LOGIN_TAB_KEYS[TYPE_ACCOUNT]);
                        PrefsHelper.putValue(context, "key_telphone", userName);
                        String password = result[0];
                        if (listener != null) {
                            listener.onLoginRequest(userName, password);
                        }
                    }
                }
            } else if (v.getId() == R.id.tv_other_way_1) {
                String tel = edtLoginPhone.getText().toString().trim();
                if (validatePhone(tel, false)) {
                    PrefsHelper.putValue(context, "key_telphone", tel);
                }
                StatReporter.reportEvent(4005, 802, LOGIN_TAB_KEYS[TYPE_ACCOUNT], LOGIN_TAB_KEYS[TYPE_WECHAT]);
                if (listener != null) {
                    listener.onTabSwitch(TYPE_WECHAT);
                }
            } else if (v.getId() == R.id.tv_other_way_2) {
                String tel = edtLoginPhone.getText().toString().trim();
                if (validatePhone(tel, false)) {
                    PrefsHelper.putValue(context, "key_telphone", tel);
                }
                StatReporter.reportEvent(4005, 802, LOGIN_TAB_KEYS[TYPE_ACCOUNT], LOGIN_TAB_KEYS[TYPE_TELEPHONE]);
                if (listener != null) {
                    listener.onTabSwitch(TYPE_TELEPHONE);
                }
            }
        }

        /**
         * Writes the password into result[0] only when PasswordValidator accepts it, and returns
         * whether it did. The cast requires the adapter's context to be an Activity; any other
         * Context throws ClassCastException.
         */
        private boolean checkPassword(@Size(value = 1L) String[] result) {
            String pwd = edtLoginPwd.getText().toString();
            boolean isValidPassword;
            if (PasswordValidator.validatePassword((Activity) context, pwd, false)) {
                result[0] = pwd;
                isValidPassword = true;
            } else {
                isValidPassword = false;
            }
            return isValidPassword;
        }

    }

    /**
     * Captcha page for the old layout (loginShowWay "2"). The captcha button follows the agreement
     * checkbox, and btn_login_switch leads to the account page.
     */
    class TelephoneLoginOldViewHolder implements PageHolder, View.OnClickListener {
        @BindView(R.id.tv_get_captcha)
        Button tvGetCaptcha;
        @BindView(R.id.ll_captcha)
        ClearEditText edtLoginPhone;
        @BindView(R.id.cb_user_protocol)
        CheckBox cbUserProtocol;
        @BindView(R.id.tv_custom_service)
        TextView tvCustomService;
        private Context context;

        public TelephoneLoginOldViewHolder(Context context) {
            this.context = context;
        }

        @Override
        public void bindViews() {
            watchTextSize(edtLoginPhone, 16, 24);
            // Registered before setChecked so the initial state can reach the button.
            // CompoundButton calls the listener only when the checked state actually changes, so
            // if the layout already has that state, the button keeps whatever enabled state the
            // layout gave it.
            cbUserProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    tvGetCaptcha.setEnabled(isChecked);
                }
            });
            cbUserProtocol.setChecked(licenseForced);
            // With an empty warning the view is INVISIBLE, which unlike GONE still takes up its
            // space in the layout.
            if (!TextUtils.isEmpty(loginWarning)) {
                tvCustomService.setVisibility(View.VISIBLE);
                tvCustomService.setText(loginWarning);
                // Both texts are the warning itself, so touching it changes only the color.
                setTouchHighlight(tvCustomService, loginWarning, loginWarning);
            } else {
                tvCustomService.setVisibility(View.INVISIBLE);
            }
            edtLoginPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 11) {
                        StatReporter.reportEvent9(4005, 603, LOGIN_TAB_KEYS[TYPE_TELEPHONE]);
                    }
                }
            });
        }

        @Override
        public void onPageShown() {
            restorePhone(edtLoginPhone);
        }

        @OnClick({R.id.tv_get_captcha, R.id.tv_custom_service, R.id.tv_user_protocol, R.id.btn_login_switch})
        @Override
        public void onClick(View v) {
            if (FastClickGuard.isFastClick()) return;

            if (v.getId() == R.id.tv_get_captcha) {
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "网络尚未连接", ToastUtils.ToastType.ERROR);
                    return;
                }
                StatReporter.reportEvent7(4005, 4054, LOGIN_TAB_KEYS[TYPE_TELEPHONE]);

                String tel = edtLoginPhone.getText().toString().trim();
                if (validatePhone(tel, true) && listener != null) {
                    listener.onCaptchaRequest(tel);
                }
            } else if (v.getId() == R.id.tv_custom_service) {
                // The tag "tel_login" is the same string as LOGIN_TAB_KEYS[TYPE_TELEPHONE].
                StatReporter.reportEvent7(4005, 5001, "tel_login");
                Bundle bundle = new Bundle();
                // The warning line opens the ABOUT URL in the in-app web page. tv_user_protocol
                // below opens the PROTOCOL URL the same way and reports it with statistics code
                // 5999.
                bundle.putString("field_url", UrlConfig.getUrlFor(context, UrlConfig.UrlType.ABOUT));
                Router.build("/web").with(bundle).go(context);
            } else if (v.getId() == R.id.tv_user_protocol) {
                StatReporter.reportEvent5(4005, 5999, "tel_login", UrlConfig.getUrlFor(context, UrlConfig.UrlType.PROTOCOL), null);
                Bundle bundle = new Bundle();
                bundle.putString("field_url", UrlConfig.getUrlFor(context, UrlConfig.UrlType.PROTOCOL));
                Router.build("/web").with(bundle).go(context);
            } else if (v.getId() == R.id.btn_login_switch) {
                String tel = edtLoginPhone.getText().toString().trim();
                if (validatePhone(tel, false)) {
                    PrefsHelper.putValue(context, "key_telphone", tel);
                }
                // LOGIN_TAB_KEYS[0] and LOGIN_TAB_KEYS[1] are the telephone tag and the account
                // tag.
                StatReporter.reportEvent(4005, 802, LOGIN_TAB_KEYS[0], LOGIN_TAB_KEYS[1]);
                if (listener != null) {
                    listener.onTabSwitch(TYPE_ACCOUNT);
                }
            }
        }

    }

    /**
     * Password page for the old layout. It works like AccountLoginViewHolder, with three
     * differences: the confirm button follows the agreement checkbox, the forgot-password label
     * and the warning get touch feedback, and btn_login_switch leads to the captcha page.
     */
    class AccountLoginOldViewHolder implements PageHolder, View.OnClickListener {
        @BindView(R.id.ll_captcha)
        ClearEditText edtLoginPhone;
        @BindView(R.id.edt_login_pwd)
        ClearEditText edtLoginPwd;
        @BindView(R.id.cb_user_protocol)
        CheckBox cbUserProtocol;
        @BindView(R.id.btn_confirm)
        Button btnConfirm;
        @BindView(R.id.btn_login_switch)
        Button btnLoginSwitch;
        @BindView(R.id.tv_custom_service)
        TextView tvCustomService;
        @BindView(R.id.rl_real_container)
        RelativeLayout rlRealContainer;
        @BindView(R.id.tv_find_pwd)
        TextView tvFindPwd;
        @BindView(R.id.tv_show_pwd)
        TextView tvShowPwd;
        @BindView(R.id.ll_container_user_protocol)
        LinearLayout llContainerUserProtocol;
        @BindView(R.id.v_center)
        View vCenter;
        @BindView(R.id.tv_user_protocol)
        TextView tvUserProtocol;
        private Context context;
        private String tabKey;

        public AccountLoginOldViewHolder(Context context) {
            this.context = context;
        }

        @Override
        public void bindViews() {
            watchTextSize(edtLoginPhone, 16, 24);
            watchTextSize(edtLoginPwd, 14, 18);
            cbUserProtocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    btnConfirm.setEnabled(isChecked);
                }
            });

            if (!TextUtils.isEmpty(loginWarning)) {
                tvCustomService.setVisibility(View.VISIBLE);
                tvCustomService.setText(loginWarning);
                setTouchHighlight(tvCustomService, loginWarning, loginWarning);
            } else {
                tvCustomService.setVisibility(View.INVISIBLE);
            }
            // The forgot-password label is set in code and uses the same text for both touch
            // states.
            tvFindPwd.setText("忘记密码");
            setTouchHighlight(tvFindPwd, "忘记密码", "忘记密码");
            // Set after the listener is registered so it can drive btnConfirm. As on the captcha
            // page, the listener fires only if the checked state changes.
            cbUserProtocol.setChecked(licenseForced);
            edtLoginPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 11) {
                        StatReporter.reportEvent9(4005, 603, LOGIN_TAB_KEYS[TYPE_ACCOUNT]);
                    }
                }
            });
        }

        @Override
        public void onPageShown() {
            restorePhone(edtLoginPhone);
        }

        @OnClick({R.id.tv_show_pwd, R.id.tv_find_pwd, R.id.btn_confirm, R.id.btn_login_switch, R.id.tv_custom_service, R.id.tv_user_protocol})
        @Override
        public void onClick(View v) {
            if (FastClickGuard.isFastClick()) return;

            if (v.getId() == R.id.tv_show_pwd) {
                StatReporter.reportEvent(4005, 202, LOGIN_TAB_KEYS[TYPE_ACCOUNT]);
                //密码显隐
                int selectStart = edtLoginPwd.getSelectionStart();
                int selectEnd = edtLoginPwd.getSelectionEnd();
                if ("显示密码".equals(tvShowPwd.getText().toString())) {
                    edtLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                        edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    tvShowPwd.setText("隐藏密码");
                } else {
                    edtLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    if (TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
                        edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        edtLoginPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    tvShowPwd.setText("显示密码");
                }
                Editable text = edtLoginPwd.getText();
                if (text != null && text.length() > 0) {
                    if (selectStart >= 0 && selectEnd >= 0) {
                        edtLoginPwd.setSelection(selectStart, selectEnd);
                    }
                }

                //添加光标
                if (!edtLoginPwd.hasFocus()) {
                    edtLoginPwd.requestFocus();
                }

            } else if (v.getId() == R.id.tv_find_pwd) {
                //找回密码
                StatReporter.reportEvent(4005, 4004);
                String originPhone = edtLoginPhone.getText().toString();
                // Same prefill rule as on the newer page: a number that validatePhone rejects is
                // sent as an empty _tel_key.
                Router.build("/account_find?_tel_key=" + URLEncoder.encode(validatePhone(originPhone, false) ? originPhone : "")).go(context);
            } else if (v.getId() == R.id.tv_custom_service) {
                StatReporter.reportEvent7(4005, 5001, "account_login");
                Bundle bundle = new Bundle();
                bundle.putString("field_url", UrlConfig.getUrlFor(context, UrlConfig.UrlType.ABOUT));
                Router.build("/web").with(bundle).go(context);
            } else if (v.getId() == R.id.tv_user_protocol) {
                StatReporter.reportEvent5(4005, 5999, "account_login", UrlConfig.getUrlFor(context, UrlConfig.UrlType.PROTOCOL), null);
                Bundle bundle = new Bundle();
                bundle.putString("field_url", UrlConfig.getUrlFor(context, UrlConfig.UrlType.PROTOCOL));
                Router.build("/web").with(bundle).go(context);
            } else if (v.getId() == R.id.btn_confirm) {
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, "网络尚未连接", ToastUtils.ToastType.ERROR);
                } else {
                    // Same flow as the newer page's confirm branch: the number is not trimmed, and
                    // the password is checked only after the phone passes.
                    String userName = edtLoginPhone.getText().toString();
                    String[] result = new String[1];
                    if (validatePhone(userName, true)
                            && checkPassword(result)) {
                        StatReporter.reportEvent(4005, 207, LOGIN_TAB_KEYS[TYPE_ACCOUNT]);
                        PrefsHelper.putValue(context, "key_telphone", userName);
                        String password = result[0];
                        if (listener != null) {
                            listener.onLoginRequest(userName, password);
                        }
                    }
                }

            } else if (v.getId() == R.id.btn_login_switch) {
                String tel = edtLoginPhone.getText().toString().trim();
                if (validatePhone(tel, false)) {
                    PrefsHelper.putValue(context, "key_telphone", tel);
                }
                StatReporter.reportEvent(4005, 802, LOGIN_TAB_KEYS[1], LOGIN_TAB_KEYS[0]);
                if (listener != null) {
                    listener.onTabSwitch(TYPE_TELEPHONE);
                }
            }
        }

        /**
         * Same as AccountLoginViewHolder.checkPassword, including the requirement that context is
         * an Activity.
         */
        private boolean checkPassword(@Size(value = 1L) String[] result) {
            String pwd = edtLoginPwd.getText().toString();
            boolean isValidPassword;
            if (PasswordValidator.validatePassword((Activity) context, pwd, false)) {
                result[0] = pwd;
                isValidPassword = true;
            } else {
                isValidPassword = false;
            }
            return isValidPassword;
        }

    }

    /**
     * WeChat page. The main image asks the listener to start WeChat login, tvOtherWay1 leads to
     * the captcha page, and tvOtherWay2 leads to the account page.
     */
    class WechatLoginViewHolder implements PageHolder, View.OnClickListener {
        @BindView(R.id.img_wechat_login)
        NetworkImageView imgWechatLogin;
        @BindView(R.id.tv_protocol)
        TextView tvProtocol;
        @BindView(R.id.tv_other_way_1)
        TextView tvOtherWay1;
        @BindView(R.id.tv_other_way_2)
        TextView tvOtherWay2;
        @BindView(R.id.img_app_icon)
        NetworkImageView icoNetworkImageView;

        private Context context;

        public WechatLoginViewHolder(Context context) {
            this.context = context;
        }

        @Override
        public void bindViews() {
            imgWechatLogin.setOnTouchListener(new ClickEffectTouchListener());
            tvOtherWay1.setOnTouchListener(new ClickEffectTouchListener());
            tvOtherWay2.setOnTouchListener(new ClickEffectTouchListener());

            setProtocolText(tvProtocol, LOGIN_TAB_KEYS[TYPE_WECHAT]);
            // With loginShowWay "1", the phone link uses login_by_phone_2 and btn_message_login_3,
            // and the account link is hidden below.
            setIconText(tvOtherWay1, context.getResources().getString("1".equals(loginShowWay) ? R.string.login_by_phone_2 : R.string.login_by_phone),
                    "1".equals(loginShowWay) ? R.mipmap.btn_message_login_3 : R.mipmap.btn_message_login_2);
            setIconText(tvOtherWay2, context.getResources().getString(R.string.login_user_pass_word),
                    "1".equals(loginShowWay) ? R.mipmap.btn_secret_login_1 : R.mipmap.btn_secret_login_2);
            // 设置APP图标
            icoNetworkImageView.setImage(R.mipmap.ic_logo_login);
            imgWechatLogin.setImage(R.mipmap.btn_wechat_login_n);
            //隐藏账号密码登录入口
            tvOtherWay2.setVisibility("1".equals(loginShowWay) ? View.GONE : View.VISIBLE);
        }

        @OnClick({R.id.img_wechat_login, R.id.tv_other_way_1, R.id.tv_other_way_2})
        @Override
        public void onClick(View v) {
            if (FastClickGuard.isFastClick()) return;
            // Unlike the tab links, the WeChat tap reports no statistics event here.
            if (v.getId() == R.id.img_wechat_login) {
                if (listener != null) {
                    listener.onWechatClick();
                }
            } else if (v.getId() == R.id.tv_other_way_1) {
                StatReporter.reportEvent(4005, 802, LOGIN_TAB_KEYS[TYPE_WECHAT], LOGIN_TAB_KEYS[TYPE_TELEPHONE]);
                if (listener != null) {
                    listener.onTabSwitch(TYPE_TELEPHONE);
                }
            } else if (v.getId() == R.id.tv_other_way_2) {
                StatReporter.reportEvent(4005, 802, LOGIN_TAB_KEYS[TYPE_WECHAT], LOGIN_TAB_KEYS[TYPE_ACCOUNT]);
                if (listener != null) {
                    listener.onTabSwitch(TYPE_ACCOUNT);
                }
            }
        }

        @Override
        public void onPageShown() {
            // This page has no text field, so showing it hides any keyboard the other pages left
            // open.
            if (imgWechatLogin != null) {
                AndroidUtils.hideKeyboard(imgWechatLogin);
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    private void setTouchHighlight(TextView tv, String originText, String clickText) {
        // The system touch slop for this context is the margin used to decide when the finger has
        // left the view.
        int touchSlop = ViewConfiguration.get(tv.getContext()).getScaledTouchSlop();
        tv.setOnTouchListener((v, event) -> onTouchFeedback(tv, clickText, touchSlop, originText, v, event));
    }

    // 按下时显示点击文案与颜色，抬起或移出范围时恢复
    static boolean onTouchFeedback(TextView tv, String clickText, int touchSlop, String originText, View v, MotionEvent event) {
        // At every call site clickText equals originText, so in practice only the text color
        // changes.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                tv.setText(clickText);
                tv.setTextColor(tv.getContext().getResources().getColor(R.color.grey_login_clicked));
                break;
            case MotionEvent.ACTION_UP:
                tv.setText(originText);
                tv.setTextColor(tv.getContext().getResources().getColor(R.color.gray_999999));
                break;
            case MotionEvent.ACTION_MOVE:
                // The rect comes from getLeft, getTop, getRight and getBottom and is passed with
                // touchSlop to ViewTouchUtils.isPointInside. Once that reports the point outside,
                // the original text and color return before the finger lifts.
                Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
                        v.getBottom());
                if (!ViewTouchUtils.isPointInside(event.getX(), event.getY(), touchSlop, rect)) {
                    tv.setText(originText);
                    tv.setTextColor(tv.getContext().getResources().getColor(R.color.gray_999999));
                }
                break;
        }
        // Returns false in every case, so the touch is not consumed and the view's own click
        // handling, including the @OnClick handler, still runs.
        return false;
    }
}
