/*
 * Drives binding a phone number to the signed-in account. submitBind packs the phone number,
 * captcha and device data into one encoded qdata parameter and calls the account service. When the
 * service reports a success, login handling runs; when it reports error -508, a dialog offers to
 * switch to the account already linked to that number, and switchAccount sends a token
 * verification. The success and error paths go through consumer classes that call back into the
 * private handlers via static invoke bridges. fromPage decides the stats code and whether an H5
 * caller is notified, and tipsDialog is the one piece of state shared across calls.
 */
package com.norvarel.qukan.utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.ChangeBindPhonenumActivity;
import com.norvarel.qkbase.view.activity.login.LoginPagerAdapter;
import com.norvarel.qkbase.view.dialog.AccountTipsDialog;
import com.norvarel.qkbase.view.dialog.BindPhoneDialog;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qukan.lib.account.AccountException;
import com.norvarel.qukan.lib.account.AccountErrorParser;
import com.norvarel.qukan.lib.account.AccountError;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.List;

public class PhoneBindFlow {

    /**
     * Origin tags compared with fromPage; each maps to a stats code in getFromCode, and only
     * FROM_H5 triggers the H5 notification in bindPhone.
     */
    public static final String FROM_SETTINGS = "page.from.settings";
    public static final String FROM_HOBBY_SETTINGS = "page.from.hobby.settings";
    public static final String FROM_H5 = "page.from.h5";
    public String fromPage;
    public String callbackUrl;
    /**
     * Created on the first -508 error and reused after that, so its action listener keeps the
     * activity and phone number of that first call.
     */
    private AccountTipsDialog tipsDialog;

    /**
     * @param fromPage    页面来源标记
     * @param callbackUrl 回调
     */
    public PhoneBindFlow(String fromPage, String callbackUrl) {
        this.fromPage = fromPage;
        this.callbackUrl = callbackUrl;
    }

    public boolean isFromH5() {
        return FROM_H5.equals(this.fromPage);
    }

    /**
     * For example FROM_HOBBY_SETTINGS gives "4"; a null or unknown origin gives "" in the stats
     * reports.
     */
    private String getFromCode() {
        String fromCode = "";
        if (FROM_SETTINGS.equals(fromPage)) {
            fromCode = "3";
        } else if (FROM_HOBBY_SETTINGS.equals(fromPage)) {
            fromCode = "4";
        } else if (FROM_H5.equals(fromPage)) {
            fromCode = "5";
        }

        return fromCode;
    }

    /**
     * Updates the locally stored user with the number and marks it as bound; H5 callers are then
     * notified.
     */
    private void bindPhone(Context context, String phoneNumber) {
        // 修改本地账户电话号码
        UserModel userModel = AccountManager.getInstance().getUser(context);
        userModel.setTelephone(phoneNumber);
        userModel.setIsBindTel(1);
        AccountManager.getInstance().saveUser(context, userModel);

        if (isFromH5()) {
            // 回调H5
            if (!TextUtils.isEmpty(callbackUrl)) {
                // A callback URL is posted when present; without one, a plain true result is
                // posted.
                EventPoster.postStringEvent(callbackUrl);
            } else {
                EventPoster.postBoolEvent(true);
            }
        }
    }

    /************************************************* 手机号绑定 *************************************************/
    public void showChangePhoneDialog(Activity activity) {
        // Does nothing for a missing or finishing activity, since a dialog cannot be shown there.
        if (activity == null || activity.isFinishing()) return;
        final Activity finalActivity = activity;
        BindPhoneDialog dialog = new BindPhoneDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChangeBindPage(finalActivity);
            }
        });

        DialogManager.addDialog(activity, dialog);
    }

    /**
     * 跳转到手机号码修改页面
     */
    public void openChangeBindPage(Context context) {
        // The callback URL is added only when non-empty, so the change page gets no token-callback
        // key otherwise.
        Bundle bundle = new Bundle();
        bundle.putInt("key_req_way", ChangeBindPhonenumActivity.REQ_WAY_OTHER);
        bundle.putString("key_from_page", fromPage);
        if (!TextUtils.isEmpty(callbackUrl)) {
            bundle.putString("KEY_WEB_NEED_TOKEN_CALLBACK", callbackUrl);
        }
        Router.build("/change_bind_phonenum").with(bundle).requestCode(ChangeBindPhonenumActivity.REQ_WAY_OTHER).go(context);
    }


    /**
     * The raw fields plus common params are encoded into a single qdata value; the list is then
     * cleared, so only qdata is sent.
     */
    public void submitBind(final Activity activity, final String phoneNumber, String code) {
        List<ParamsBuilder.Param> params = ParamsBuilder.create()
                .add("telephone", phoneNumber)
                .add("captcha", code)
                .add("token", DeviceUtils.getToken(activity.getApplicationContext()))
                .add("tk", InnoMain.loadInfo(activity.getApplicationContext()))
                .getPairs();
        List<ParamsBuilder.Param> paramList = MainThreadRunner.getCommonParams();
        params.addAll(paramList);
        String qdata = RequestManager.encodeParams(params, true);
        params.clear();
        params.add(new ParamsBuilder.Param("qdata", qdata));

        // Results are observed on the main thread because both handlers show toasts or dialogs;
        // doOnSubscribe stores the number in prefs before the request runs.
        AccountManager.getInstance()
                .bindTelephone(activity, params)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(
                        SaveTelephoneConsumer.create(phoneNumber,activity)
                ).subscribe(
                BindSuccessConsumer.create(this,activity,phoneNumber),
                BindErrorConsumer.create(this,activity,phoneNumber)
        );
    }

    /**
     * A null or empty number leaves the stored value untouched.
     */
    private static void saveTelephone(String phoneNumber, Activity activity, Disposable disposable) throws Exception {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // 保存到SharedPreferences
            PrefsHelper.putValue(activity, "key_telphone", phoneNumber);
        }
    }

    /**
     * A null user model is reported with an empty member id; login completion uses the first login
     * tab key.
     */
    private void onVerifySuccess(Activity activity, String phoneNumber, UserModel userModel) throws Exception {

        String memberId = userModel == null ? "" : userModel.getMemberId();
        StatReporter.reportEvent(8030, 204, memberId, getFromCode());
        LoginFlowUtils.onLoginSuccess(activity, userModel, LoginPagerAdapter.LOGIN_TAB_KEYS[0], false, VerifySuccessCallback.create(this,activity,phoneNumber));
    }

    /**
     * The local user is updated even when the activity is gone; only the toast, RESULT_OK and
     * finish need a live activity.
     */
    final void onUpgradeSuccess(Activity activity, String phoneNumber) {
        bindPhone(activity, phoneNumber);

        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        // 提示绑定成功
        ToastUtils.showToastCenter(activity.getApplicationContext(), activity.getString(R.string.tk_upgrade_success));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * Only AccountException produces feedback; null input, other throwables and unparsable errors
     * are dropped silently.
     */
    private void onBindError(Activity activity, String phoneNumber, Throwable throwable) throws Exception {
        if (throwable == null) {
            return;
        }
        if ((throwable instanceof AccountException)) {
            AccountError error = AccountErrorParser.parse(throwable.getMessage());
            if (error == null) {
                return;
            }
            // -508 opens the switch-account dialog instead of a toast.
            if (error.getCode() == -508) {
                showAccountTips(activity, phoneNumber);
                return;
            }
            ToastUtils.showToast(activity, TextUtils.isEmpty(error.getMessage()) ? "手机号绑定失败，请稍后重试" : error.getMessage(), ToastUtils.ToastType.ERROR);
        }
    }

    private void showAccountTips(final Activity activity, final String phoneNumber) {
        if (tipsDialog == null) {
            tipsDialog = new AccountTipsDialog(activity, new AccountTipsDialog.TipsContent(activity.getString(R.string.tips_tk_account_title), activity.getString(R.string.tips_tk_account_sub_title), activity.getString(R.string.see_see), activity.getString(R.string.tk_switch)), TipsActionListener.create(this,activity,phoneNumber));
        }

        // The already-visible dialog is not queued a second time.
        if (tipsDialog.isShowing()) {
            return;
        }

        DialogManager.addDialog(activity, tipsDialog);
    }

    /**
     * CLOSE only reports; LEFT dismisses and reports; RIGHT dismisses, reports and starts the
     * account switch. A fast repeat click returns before dismissing.
     */
    private void onTipsAction(Activity activity, String phoneNumber, int index) {
        switch (index) {
            case AccountTipsDialog.ACTION_CLOSE:
                StatReporter.reportEvent(8030, 211, "", getFromCode());
                break;
            case AccountTipsDialog.ACTION_LEFT:
                if (FastClickGuard.isFastClick()) return;
                tipsDialog.dismiss();
                StatReporter.reportEvent(8030, 212, "", getFromCode());
                return;
            case AccountTipsDialog.ACTION_RIGHT:
                if (FastClickGuard.isFastClick()) return;
                tipsDialog.dismiss();
                StatReporter.reportEvent(8030, 201, "", getFromCode());
                switchAccount(activity, phoneNumber);
                break;
        }
    }

    /**
     * Uses the same qdata packing as submitBind but sends only device data, then verifies the
     * token with the service.
     */
    private void switchAccount(Activity activity, String phoneNumber) {
        List<ParamsBuilder.Param> params = ParamsBuilder.create()
                .add("token", DeviceUtils.getToken(activity.getApplicationContext()))
                .add("tk", InnoMain.loadInfo(activity.getApplicationContext()))
                .getPairs();
        List<ParamsBuilder.Param> paramList = MainThreadRunner.getCommonParams();
        params.addAll(paramList);
        String qdata = RequestManager.encodeParams(params, true);
        params.clear();

        params.add(new ParamsBuilder.Param("qdata", qdata));
        AccountManager.getInstance().verifyToken(activity, params).observeOn(AndroidSchedulers.mainThread()).subscribe(SwitchSuccessConsumer.create(this,activity,phoneNumber), SwitchErrorConsumer.create(activity));
    }

    /**
     * Mirrors onVerifySuccess with stats code 205 and a different completion callback.
     */
    private void onSwitchVerified(Activity activity, String phoneNumber, UserModel userModel) throws Exception {
        String memberId = userModel == null ? "" : userModel.getMemberId();
        StatReporter.reportEvent(8030, 205, memberId, getFromCode());
        LoginFlowUtils.onLoginSuccess(activity, userModel, LoginPagerAdapter.LOGIN_TAB_KEYS[0], false, UpgradeSuccessCallback.create(this,activity,phoneNumber));
    }

    /**
     * The local save uses the application context, so it works after the activity dies; the dialog
     * is dismissed before leaving.
     */
    final void onSwitchSuccess(Activity activity, String phoneNumber) {
        bindPhone(activity.getApplicationContext(), phoneNumber);

        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }

        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }

        activity.finish();
        // The finished activity still acts as the launch context for the person page.
        Router.build("/main_person").go(activity);
    }

    /**
     * Same filtering as onBindError, but for the switch request and with its own default message.
     */
    private static void onSwitchError(Activity activity, Throwable throwable) throws Exception {
        if (throwable == null) {
            return;
        }
        if ((throwable instanceof AccountException)) {
            AccountError error = AccountErrorParser.parse(throwable.getMessage());
            if (error == null) {
                return;
            }
            String msg = TextUtils.isEmpty(error.getMessage()) ? "账号切换失败，请稍后重试" : error.getMessage();
            ToastUtils.showToast(activity.getApplicationContext(), msg, ToastUtils.ToastType.ERROR);
        }
    }

    // 供回调类访问私有方法，受检异常原样抛出

    static void invokeSwitchError(Activity activity, Throwable throwable) {
        // The bridges let consumer classes outside this class reach private handlers and rethrow
        // checked exceptions unchanged.
        try {
            onSwitchError(activity, throwable);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static void invokeTipsAction(PhoneBindFlow flow, Activity activity, String phoneNumber, int index) {
        // No try block is needed here because onTipsAction declares no checked exceptions.
        flow.onTipsAction(activity, phoneNumber, index);
    }

    static void invokeVerifySuccess(PhoneBindFlow flow, Activity activity, String phoneNumber, UserModel userModel) {
        try {
            flow.onVerifySuccess(activity, phoneNumber, userModel);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static void invokeBindError(PhoneBindFlow flow, Activity activity, String phoneNumber, Throwable throwable) {
        try {
            flow.onBindError(activity, phoneNumber, throwable);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static void invokeSaveTelephone(String phoneNumber, Activity activity, Disposable disposable) {
        try {
            saveTelephone(phoneNumber, activity, disposable);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static void invokeSwitchVerified(PhoneBindFlow flow, Activity activity, String phoneNumber, UserModel userModel) {
        try {
            flow.onSwitchVerified(activity, phoneNumber, userModel);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast to T makes the compiler treat any throwable as unchecked; the method
     * always throws, and callers write throw before the call only so the compiler sees the branch
     * end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
