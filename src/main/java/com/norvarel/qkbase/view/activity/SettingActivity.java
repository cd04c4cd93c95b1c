/*
 * Drives the settings screen: it shows or hides entries based on device brand, OS version, login
 * state, notification permission and a remote notify-setting config, then routes each tapped entry
 * to a page, a system settings screen, a dialog or a service. settingConfig is loaded in
 * doBeforeInit and read by doAfterInit, onResume and the click handlers, and every reader allows
 * for it being null. Logout is gated: when LoginChecker.isTkAccount is true an account tips dialog
 * appears, and other accounts need a bound phone or must acknowledge the bind dialog first. Update
 * checks send request 36, whose reply arrives in onResponse and opens either an update dialog or a
 * latest-version notice.
 */
package com.norvarel.qkbase.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qkbase.view.dialog.AccountTipsDialog;
import com.norvarel.qkbase.view.dialog.BaseDialog;
import com.norvarel.qkbase.view.dialog.BindTelephoneDialog;
import com.norvarel.qkbase.view.dialog.ConfirmResultDialog;
import com.norvarel.qukan.BuildConfig;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.ApkDownloadTask;
import com.norvarel.qukan.card.DialogManager;
import com.norvarel.qukan.card.MainTabManager;
import com.norvarel.qukan.card.NewsTabPolicy;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.media.LogUploader;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.NotifySettingConfigModel;
import com.norvarel.qukan.model.json.UpdateModel;
import com.norvarel.qukan.service.BackgroundDownloadApkService;
import com.norvarel.qukan.service.LogoutService;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.CacheUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.FastClickGuard;
import com.norvarel.qukan.utils.LoginChecker;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PhoneBindFlow;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlConfig;
import com.norvarel.qukan.utils.network.RequestManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

public class SettingActivity extends BaseActivity implements PageKeys.PageKey, RequestManager.ResponseListener {

    @BindView(R.id.asetting_lin_pwd)
    LinearLayout mAsettingLinPwd;
    @BindView(R.id.asetting_lin_label)
    LinearLayout asettingLinLabel;
    @BindView(R.id.asetting_lin_hobby)
    LinearLayout mAsettingLinHobby;
    @BindView(R.id.asetting_lin_fontsize)
    LinearLayout asettingLinFontsize;
    @BindView(R.id.asetting_lin_startself)
    LinearLayout asettingLinStartself;
    @BindView(R.id.asetting_lin_notifysetting)
    LinearLayout asettingLinNotifysetting;
    @BindView(R.id.asetting_lin_clean)
    LinearLayout mAsettingLinClean;
    @BindView(R.id.asetting_text_cache)
    TextView mAsettingTextCache;
    @BindView(R.id.asetting_lin_mark)
    LinearLayout mAsettingLinMark;
    @BindView(R.id.asetting_lin_checkupdate)
    LinearLayout mAsettingLinCheckUpdate;
    @BindView(R.id.asetting_lin_help)
    LinearLayout mAsettingLinHelp;
    @BindView(R.id.asetting_lin_protocol)
    LinearLayout mAsettingLinProtocol;
    @BindView(R.id.asetting_lin_about)
    LinearLayout mAsettingLinAbout;
    @BindView(R.id.asetting_btn_exit)
    Button mAsettingBtnExit;
    @BindView(R.id.asetting_text_startself_name)
    TextView asettingTextStartselfName;
    @BindView(R.id.asetting_text_startself_desc)
    TextView asettingTextStartselfDesc;
    @BindView(R.id.asetting_text_label)
    TextView asettingTextLabel;
    @BindView(R.id.asetting_text_notifysetting_name)
    TextView asettingTextNotifysettingName;
    /**
     * Notify and launch settings read in doBeforeInit; may be null, in which case the auto-start
     * row defaults to visible and onResume leaves the layout's texts unchanged.
     */
    private NotifySettingConfigModel settingConfig;
    /**
     * Created on the first unbound-phone exit tap and reused on later taps.
     */
    private BindTelephoneDialog bindPhoneDialog;
    /**
     * Created on the first exit tap for such accounts, reused afterwards, and dismissed in
     * onDestroy.
     */
    private AccountTipsDialog accountTipsDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public int getPageId() {
        // 4010 is also the first argument of most StatReporter events sent from this screen.
        return 4010;
    }

    @Override
    public void doBeforeInit() {
        settingConfig = AppUtils.getNotifySettingConfig(this);
    }

    @Override
    public void doAfterInit() {
        // The auto-start entry is only offered on certain manufacturers and system versions
        String deviceType = DeviceUtils.getDeviceBrand();
        // HUAWEI qualifies on any version. vivo qualifies except on SDK 21 and 22, which are above
        // KITKAT_WATCH (20) and below M (23). OPPO qualifies below N (24). String equals is
        // case-sensitive, so a brand reported as "Huawei" would not match.
        if (deviceType.equals("HUAWEI") || (deviceType.equals("vivo") && !(android.os.Build
            .VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH
            && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)) || (deviceType.equals(
            "OPPO") && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)) {
            // On a qualifying device the config can still hide the row unless enable_launch is 1;
            // with no config the row is shown.
            if (settingConfig != null) {
                asettingLinStartself.setVisibility(settingConfig.getEnable_launch() == 1 ? View.VISIBLE : View.GONE);
            } else {
                asettingLinStartself.setVisibility(View.VISIBLE);
            }
        } else {
            asettingLinStartself.setVisibility(View.GONE);
        }
        // Starts empty so a failure in getCacheSize leaves the cache label blank instead of
        // aborting the rest of setup.
        String cacheSize = "";
        try {
            cacheSize = CacheUtils.getCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAsettingTextCache.setText(cacheSize);
        boolean logined = AppUtils.checkLogin(this, false);
        // Logged-out users get no exit button; its label is still set below.
        if (!logined) {
            mAsettingBtnExit.setVisibility(View.GONE);
        }
        mAsettingBtnExit.setText(LoginChecker.isTkAccount(this) ? "切换账号" : "退出登录");
    }

    /**
     * Server-time start of the current visible session; 0 means no session is waiting to be
     * reported.
     */
    private long memberSessionStart;

    @Override
    protected void onResume() {
        super.onResume();
        // Server time rather than the device clock, matching the end stamp taken in
        // reportSessionDuration.
        memberSessionStart = ServerTimeManager.getInstance().getServerTimeMillis();
        // Config texts are reapplied on every resume; without a config the layout's defaults stay.
        if (settingConfig != null) {
            asettingLinNotifysetting.setVisibility(settingConfig.getEnable_notice() == 1 ? View.VISIBLE : View.GONE);
            asettingTextNotifysettingName.setText(settingConfig.getNotice_name());
            asettingTextStartselfName.setText(settingConfig.getLaunch_name());
            asettingTextStartselfDesc.setText(settingConfig.getLaunch_desc());
            asettingTextLabel.setText(settingConfig.getNotice_desc());
        }
        // INVISIBLE rather than GONE keeps the hint's space in the layout when notifications are
        // on, and the check reruns each resume so it reflects changes made in system settings.
        if (AndroidUtils.isNotificationEnabled(this)) {
            asettingLinLabel.setVisibility(View.INVISIBLE);
        } else {
            asettingLinLabel.setVisibility(View.VISIBLE);
        }
        // Recomputed on each resume so the label follows account changes made on pages opened from
        // here.
        mAsettingBtnExit.setText(LoginChecker.isTkAccount(this) ? "切换账号" : "退出登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportSessionDuration();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive this activity's window.
        if (accountTipsDialog != null) {
            accountTipsDialog.dismiss();
        }
        super.onDestroy();
    }

    private void reportSessionDuration() {
        // Guarded by the 0 sentinel and reset afterwards, so a second onPause without an onResume
        // in between reports nothing.
        if (memberSessionStart > 0) {
            long memberSessionEnd = ServerTimeManager.getInstance().getServerTimeMillis();
            StatReporter.reportPageSession(this, memberSessionStart, memberSessionEnd, "memberinfo_menu_setting", 0);
            memberSessionStart = 0;
        }
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @OnClick(R.id.asetting_lin_notifysetting)
    public void onNotifySettingClick() {
        StatReporter.reportEvent3(4010, 4035);
        String toast = "";
        if (settingConfig != null) {
            toast = settingConfig.getToast();
        }
        // The guide toast appears only when the config supplies non-empty text; the notification
        // settings open either way.
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils.showNotifySettingGui(QKApp.getInstance(), toast);
        }
        DeviceUtils.openNotificationSettings(this);
    }

    @OnClick(R.id.asetting_btn_exit)
    public void onExitClick() {
        if (LoginChecker.isTkAccount(this)) {
            StatReporter.reportEvent(8030, 201, "", "1");
            // The callback sends each button position to handleLogoutTipsAction.
            if (accountTipsDialog == null) {
                accountTipsDialog = new AccountTipsDialog(this,
                    new AccountTipsDialog.TipsContent(
                        getString(R.string.tips_tk_logout), null,
                        getString(R.string.tk_switch), getString(R.string.tk_upgrade)),
                        position -> handleLogoutTipsAction(position));
            }
            // Checked before queuing so repeated taps do not add a dialog that is already on
            // screen.
            if (!accountTipsDialog.isShowing()) {
                DialogManager.addDialog(this, accountTipsDialog);
            }
        } else {
            // Unbound users see the bind dialog and return early; logout happens only from its
            // known button or directly when a phone is bound.
            if (!isPhoneBound()) {
                if (bindPhoneDialog == null) {
                    bindPhoneDialog = new BindTelephoneDialog(this);
                    bindPhoneDialog.setButtonListener(new BaseDialog.ButtonActionListener() {
                        @Override
                        public void onPositive() {
                            Bundle bundle = new Bundle();
                            // Opens the rebind page in verify mode and requests a result under
                            // that same code.
                            bundle.putInt("key_req_way", ChangeBindPhonenumActivity.REQ_WAY_VERIFY);
                            Router.build("/change_bind_phonenum").with(bundle)
                                .requestCode(ChangeBindPhonenumActivity.REQ_WAY_VERIFY)
                                .go(SettingActivity.this);
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
                    // The known button bypasses the ButtonActionListener and logs out directly.
                    bindPhoneDialog.findViewById(R.id.btn_known)
                        .setOnClickListener(v -> onBindPhoneKnownClick(v));
                }
                if (!bindPhoneDialog.isShowing()) {
                    bindPhoneDialog.show();
                }
                return;
            }
            logout();
        }
    }

    /**
     * Close only reports. Left dismisses and opens account login. Right dismisses and opens the
     * phone change/bind page.
     */
    void handleLogoutTipsAction(int position) {
        switch (position) {
            case AccountTipsDialog.ACTION_CLOSE:
                StatReporter.reportEvent(8030, 211, "", "2");
                break;
            case AccountTipsDialog.ACTION_LEFT:
                // FastClickGuard drops rapid repeat taps so the route is not opened twice.
                if (!FastClickGuard.isFastClick()) {
                    accountTipsDialog.dismiss();
                    StatReporter.reportEvent(8030, 201, "", "2");
                    Router.build("/account_login").go(this);
                }
                break;
            case AccountTipsDialog.ACTION_RIGHT:
                if (!FastClickGuard.isFastClick()) {
                    accountTipsDialog.dismiss();
                    StatReporter.reportEvent(8030, 213);
                    new PhoneBindFlow("page.from.settings", null).openChangeBindPage(this);
                }
                break;
        }
    }

    void onBindPhoneKnownClick(View v) {
        logout();
    }

    private void logout() {
        //退出登录
        Intent intent = new Intent(this, LogoutService.class);
        // The token is read and handed to LogoutService before DeviceUtils.logout clears the
        // stored user information below.
        intent.putExtra("field_user_token", DeviceUtils.getToken(this));
        AppUtils.startServiceSafely(this, intent);

        //清除用户信息
        DeviceUtils.logout(this);

        //跳转回首页
        final int tabIndex = NewsTabPolicy.getInstance().isNewsTabShown() ?
            MainTabManager.NEWS_INDEX : MainTabManager.VIDEO_INDEX;
        // Returns to the main screen on the news tab when NewsTabPolicy shows it, otherwise on the
        // video tab.
        Router.build("/main?field_target_tab=" + tabIndex).go(this);

        // Runs last, after the service start, the data clearing and the navigation request.
        mApp.onLogout();
    }

    @OnClick(R.id.asetting_lin_hobby)
    public void onHobbyClick() {
        StatReporter.reportEvent3(4010, 4009);
        Router.build("/setting_profile").go(this);
    }

    @OnClick(R.id.asetting_lin_clean)
    public void onCleanClick() {
        StatReporter.reportEvent(4010, 201);
        CacheUtils.clearCache(this);
        // Rerunning doAfterInit refreshes the cache size label and reapplies the auto-start row
        // and exit button state.
        doAfterInit();
        ToastUtils.showToast(getApplicationContext(), "已清理");
    }

    @OnClick(R.id.asetting_lin_pwd)
    public void onChangePwdClick() {
        StatReporter.reportEvent3(4010, 4018);
        Router.build("/setting_account_modify").go(this);
    }

    @OnClick(R.id.asetting_lin_mark)
    public void onMarkClick() {
        // Opens the store listing through a market URI; when no installed app can handle it,
        // startActivity throws and a warning toast is shown instead.
        String appPkg = "com.example.app";
        String url = "market://details?id=" + appPkg;
        Uri uri = Uri.parse(url);
        StatReporter.reportEvent6(4010, 5999, url);

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            ToastUtils.showToast(getApplicationContext(), "没有找到市场", ToastUtils.ToastType.WARNING);
        }
    }

    @OnClick(R.id.asetting_lin_checkupdate)
    public void onCheckUpdateClick() {
        StatReporter.reportEvent(4010, 202);
        checkUpdate();
    }

    @OnClick(R.id.asetting_lin_help)
    public void onHelpClick() {
        StatReporter.reportEvent3(4010, 5012);
        // The target URL is URL-encoded so it survives as the field_url query value of the web
        // route.
        Router.build("/web?field_url=" + URLEncoder
            .encode(UrlConfig.getUrlFor(this, UrlConfig.UrlType.FEEDBACK))).go(this);
    }

    @OnClick(R.id.asetting_lin_report)
    public void onReportClick() {
        StatReporter.reportEvent(4010, 203);
        new LogUploader(this).uploadLogs();
    }

    @OnClick(R.id.asetting_lin_protocol)
    public void onProtocolClick() {
        StatReporter.reportEvent3(4010, 5013);

        Router.build("/web?field_url=" + URLEncoder
            .encode(UrlConfig.getUrlFor(this, UrlConfig.UrlType.PROTOCOL))).go(this);
    }

    @OnClick(R.id.asetting_lin_about)
    public void onAboutClick() {
        StatReporter.reportEvent3(4010, 5001);
        Router.build("/web?field_url=" + URLEncoder
            .encode(UrlConfig.getUrlFor(this, UrlConfig.UrlType.ABOUT))).go(this);
    }

    @OnClick(R.id.asetting_lin_fontsize)
    public void onFontSizeClick() {
        StatReporter.reportEvent3(4010, 4019);
        Router.build("/setting_font").go(this);
    }

    @OnClick(R.id.title_text)
    public void onTitleClick() {
    }

    /**
     * Request id 36 ties this call to the matching branch in onResponse, with platform sent as 1.
     */
    private void checkUpdate() {
        ParamsBuilder builder = ParamsBuilder.create();
        builder.add("platform", "1");
        RequestManager.fetchData(this, 36, builder.getPairs(), this);
    }

    @Override
    public void onResponse(boolean success, int code, int requestID, String message, Object data) {
        // Failed or nonzero-code replies are dropped silently, so a failed check shows nothing to
        // the user.
        if (!success || code != 0) {
            return;
        }

        if (requestID == 36) {
            UpdateModel model = (UpdateModel) data;
            // A null model, or a version not above BuildConfig.VERSION_CODE, shows the up-to-date
            // dialog; for example, newVersion 120 against VERSION_CODE 118 opens the update
            // dialog.
            if (model != null && model.getNewVersion() > BuildConfig.VERSION_CODE) {
                showUpdateDialog(model);
            } else {
                ConfirmResultDialog dialog = new ConfirmResultDialog(this);
                dialog.setTitleImage(R.mipmap.icon_updata_success).setTitle("您已是最新版本").setDesc("").setButtonTexts("关闭", "");
                DialogManager.addDialog(this, dialog);
            }
        }
    }

    /**
     * Whether a verified APK for the offered version was on disk when the update dialog was built;
     * read by the confirm branch.
     */
    private boolean apkReady;

    private void showUpdateDialog(final UpdateModel model) {
        apkReady = isApkDownloaded(model);
        // isForce 1 gives an empty cancel text, and the confirm label depends on apkReady.
        String cancel = model.getIsForce() == 1 ? "" : "暂不升级";
        String ok = apkReady ? "立即安装" : "立即升级";

        ConfirmResultDialog dialog = new ConfirmResultDialog(this);
        dialog.setTitle("版本更新");
        dialog.setTitleImage(R.mipmap.icon_update_logo);
        dialog.setDesc(model.getInfo());
        dialog.setCancelButtonText(cancel);
        dialog.setConfirmButtonText(ok);

        dialog.setButtonListener(new ConfirmResultDialog.OnResultClickListener() {
            @Override
            public void onResultClick(int position) {
                // Position 1 starts a background download only when the APK is not already
                // verified and DeviceUtils allows downloading.
                if (position == ConfirmResultDialog.RESULT_CANCEL) {
                    if (!isApkDownloaded(model)) {
                        if (DeviceUtils.canStartDownload(SettingActivity.this)) {
                            Intent intent = new Intent(SettingActivity.this, BackgroundDownloadApkService.class);
                            intent.putExtra("field_apk_version", model.getNewVersion());
                            intent.putExtra("field_md5", model.getMd5());
                            intent.putExtra("field_url", model.getUrl());
                            AppUtils.startServiceSafely(SettingActivity.this, intent);
                        }
                    }
                } else {
                    // Confirm installs the cached file and closes this screen when apkReady is
                    // set, otherwise it downloads in the foreground with ApkDownloadTask, which
                    // only reports errors here.
                    if (apkReady) {
                        DeviceUtils.installApk(SettingActivity.this, new File(AppConstants.APK_DIR + "/" + model
                            .getNewVersion() + ".apk"));
                        finish();
                    } else {
                        ApkDownloadTask apkDownloadTask = new ApkDownloadTask();
                        String url = model.getUrl();
                        int version = model.getNewVersion();
                        String md5 = model.getMd5();
                        apkDownloadTask.download(SettingActivity.this, url, version, md5);
                        apkDownloadTask.setListener(new ApkDownloadTask.ApkDownloadListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                Toast.makeText(SettingActivity.this, "下载失败," + "失败原因：" + errorMessage,
                                    Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {

                            }
                        });
                    }
                }
            }
        });

        DialogManager.addDialog(this, dialog);
    }

    private boolean isApkDownloaded(UpdateModel model) {
        // The cached path is APK_DIR plus the version, so version 120 maps to APK_DIR/120.apk. The
        // file counts as downloaded only when it exists, the model's MD5 is non-empty and the
        // file's MD5 matches it ignoring case; otherwise the result is false.
        File file = new File(AppConstants.APK_DIR + "/" + model.getNewVersion() + ".apk");
        boolean exists = file.exists();
        return exists && !TextUtils.isEmpty(model.getMd5())
                ? model.getMd5().equalsIgnoreCase(Md5Utils.md5OfFile(file.getPath())) : false;
    }

    @OnClick(R.id.asetting_lin_startself)
    public void onViewClicked() {
        // The guide toast is skipped on vivo; the OEM permission page opens on every brand, and
        // the OS version, model and maker are reported as a map event.
        String deviceType = DeviceUtils.getDeviceBrand();
        if (!deviceType.equals("vivo")) {
            ToastUtils.showStartSelfGui(this, false);
        }
        DeviceUtils.openOemPermissionSettings(this);
        HashMap<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("system_version", DeviceUtils.getOsVersion());
        deviceInfo.put("phone_mode", DeviceUtils.getDeviceModel());
        deviceInfo.put("phone_maker", DeviceUtils.getDeviceBrand());
        StatReporter.reportMapEvent(4010, 604, deviceInfo);
        StatReporter.reportEvent3(4010, 4036);
    }

    @Override
    public String key() {
        return "setting";
    }

    private boolean isPhoneBound() {
        // Also stores the current member id in the inherited memberId field.
        memberId = AccountManager.getInstance().getUser(this).getMemberId();
        String bindNum = AppUtils.getUserModel(this, memberId).getTelephone();
        // Bound means at least 11 characters and not starting with 9; an 11-digit number starting
        // with 1 is bound, while an empty number, a 10-digit one or one starting with 9 is not.
        return !(TextUtils.isEmpty(bindNum) || bindNum.length() < 11
                || bindNum.startsWith("9"));
    }
}
