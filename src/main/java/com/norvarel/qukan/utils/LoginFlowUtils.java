/*
 * Runs the shared steps after a login attempt. onLoginSuccess records the first-login and
 * login-type preferences and reports stats. It then notifies login listeners and EventBus
 * subscribers, refreshes cards and starts background services. Next it either routes to the main
 * page or hands control to the caller's afterLoginFlow, and it finishes by posting a red-bag
 * config event. onLoginError shows an error toast when offline or when the throwable's message
 * parses into an AccountError. Every path of onLoginError posts a refresh event, with -1 or the
 * parsed error's code.
 */
package com.norvarel.qukan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.qkbase.view.activity.login.LoginPagerAdapter;
import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qukan.card.CardManager;
import com.norvarel.qukan.event.LoginOrLogoutEvent;
import com.norvarel.qukan.event.RedBagConfigEventMessage;
import com.norvarel.qukan.lib.account.AccountError;
import com.norvarel.qukan.lib.account.AccountErrorParser;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.lib.router.RouterParams;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.widgets.login.LoginServiceLauncher;

import org.greenrobot.eventbus.EventBus;

public class LoginFlowUtils {
    public static void onLoginSuccess(Activity mActivity, UserModel userModel, String loginType, boolean autoFinish, Runnable afterLoginFlow) {
        // The 4005/601 event is reported only on a login that finds this flag true, and clearing
        // it stops repeats until something sets it again.
        if (((Boolean) PrefsHelper.getValue(mActivity, "key_is_first_start_login", Boolean.valueOf(false))).booleanValue()) {
            StatReporter.reportEvent8(4005, 601, "");
            PrefsHelper.putValue(mActivity, "key_is_first_start_login", Boolean.valueOf(false));
        }
        if (!TextUtils.isEmpty(loginType)) {
            // The stored login type is the index of the matching entry in LOGIN_TAB_KEYS; a type
            // matching none of the first four entries leaves the previous stored value in place.
            if (LoginPagerAdapter.LOGIN_TAB_KEYS[0].equals(loginType)) {
                PrefsHelper.putValue(mActivity, "key_login_type", "0");
            } else if (LoginPagerAdapter.LOGIN_TAB_KEYS[1].equals(loginType)) {
                PrefsHelper.putValue(mActivity, "key_login_type", "1");
            } else if (LoginPagerAdapter.LOGIN_TAB_KEYS[2].equals(loginType)) {
                PrefsHelper.putValue(mActivity, "key_login_type", "2");
            } else if (LoginPagerAdapter.LOGIN_TAB_KEYS[3].equals(loginType)) {
                PrefsHelper.putValue(mActivity, "key_login_type", "3");
            }
            if ((mActivity instanceof V2MainLoginActivity) && mActivity.getIntent().getExtras() != null) {
                String from = mActivity.getIntent().getExtras().getString("from");
                StatReporter.reportEvent5(4005, 701, TextUtils.isEmpty(from) ? "" : from, loginType);
            }
        }
        /**通知刷新数据**/
        LoginListenerManager.getInstance().notifyListeners(true);
        EventBus.getDefault().post(new LoginOrLogoutEvent(0));
        CardManager.getInstance().requestCards(mActivity.getApplicationContext());
        if (!TextUtils.isEmpty(loginType)) {
            LoginServiceLauncher.reportMemberAction(userModel.getMemberId(), loginType);
        }
        LoginServiceLauncher.startImageTaskService(mActivity.getApplicationContext());
        LoginServiceLauncher.startAppInstallReportService(mActivity.getApplicationContext());
        // All steps that use the launching intent are skipped when it is null, but the red-bag
        // event below is still posted.
        if (mActivity.getIntent() != null) {
            Bundle extras = mActivity.getIntent().getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            // An empty gift id or "0" is treated like none; any other id is passed on to the main
            // page, and the active-notice flag is turned off.
            if (!TextUtils.isEmpty(userModel.getRegisterGiftId()) && !"0".equals(userModel.getRegisterGiftId())) {
                extras.putString("field_open_gift", userModel.getRegisterGiftId());
                PrefsHelper.putValue(mActivity.getApplicationContext(), "key_need_active_notice", Boolean.valueOf(false));
            }
            if (userModel.getIsFirst() == 1) {
                extras.putInt("field_target_is_first_login", 1);
            }
            String _destination = mActivity.getIntent().getStringExtra("_destination");
            if (!TextUtils.isEmpty(_destination)) {
                try {
                    // A failed launch of the destination, such as no activity able to handle the
                    // URI, is only printed so the login flow continues.
                    mActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(_destination)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AndroidUtils.hideKeyboard(mActivity.findViewById(android.R.id.content));
            // With autoFinish false, the caller's afterLoginFlow decides what comes next and the
            // collected extras go unused; with true, the extras are encoded into the /main route
            // query.
            if (!autoFinish) {
                if (afterLoginFlow != null) {
                    afterLoginFlow.run();
                }
            } else {
                Router.build("/main?" + RouterParams.toQueryString(extras)).go(mActivity);
            }
        }

        // First-time users post the two-argument form of the event; every other login posts the
        // one-argument form.
        if (userModel != null && userModel.getIsFirst() == 1) {
            EventBus.getDefault().post(new RedBagConfigEventMessage(1, 119));
        } else {
            EventBus.getDefault().post(new RedBagConfigEventMessage(2));
        }
    }

    public static void onLoginError(Activity mActivity, Throwable throwable){
        // The network check comes first, so an offline failure shows a toast without inspecting
        // the throwable.
        if (!DeviceUtils.isNetworkAvailable(mActivity.getApplicationContext())) {
            ToastUtils.showToast(mActivity.getApplicationContext(), "", ToastUtils.ToastType.ERROR);
            EventPoster.postRefreshEvent(-1);
            return;
        }
        String errorString = throwable.getMessage();
        if (TextUtils.isEmpty(errorString)) {
            EventPoster.postRefreshEvent(-1);
            return;
        }
        // A message the parser cannot turn into an AccountError yields null and is handled like an
        // empty message: no toast and refresh code -1.
        AccountError error = AccountErrorParser.parse(errorString);
        if (error == null) {
            EventPoster.postRefreshEvent(-1);
            return;
        }
        ToastUtils.showToast(mActivity.getApplicationContext(), error.getMessage(), ToastUtils.ToastType.ERROR);
        EventPoster.postRefreshEvent(error.getCode());
    }
}
