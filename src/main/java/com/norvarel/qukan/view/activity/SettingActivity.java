/*
 * Settings screen whose rows each log a stats event and then open a page, a system setting, a
 * dialog or a service. A notification-settings config held in one field decides which optional
 * rows show and what text they carry. Time on the screen is measured from each resume to the next
 * pause and reported once per interval. The update check sends an HTTP request with this activity
 * as callback. The reply leads either to an up-to-date dialog or to an update dialog that
 * downloads, downloads in the background, or installs a package whose checksum matches.
 */
package com.norvarel.qukan.view.activity;

import android.content.ContextWrapper;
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

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppConfig;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.helper.ApkDownloader;
import com.norvarel.qukan.helper.DialogUtils;
import com.norvarel.qukan.manager.ReportDialog;
import com.norvarel.qukan.manager.ServerClock;
import com.norvarel.qukan.model.NotifySettingConfigModel;
import com.norvarel.qukan.model.json.UpdateModel;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.service.BackgroundDownloadApkService;
import com.norvarel.qukan.service.LogoutService;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.CacheUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ManufacturerUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.UrlBuilder;
import com.norvarel.qukan.utils.net.HttpClient;
import com.norvarel.qukan.utils.net.Md5Utils;
import com.norvarel.qukan.view.dialog.ConfirmResultDialog;

import java.io.File;
import java.util.HashMap;

/**
 * 我的-设置
 */
public class SettingActivity extends BaseActivity implements
        BottomBarHelper.PlayerEventListener, HttpClient.RequestCallback {

    @BindView(R.id.asetting_lin_pwd)
    LinearLayout mAsettingLinPwd;
    @BindView(R.id.asetting_lin_clean)
    LinearLayout mAsettingLinClean;
    @BindView(R.id.asetting_lin_mark)
    LinearLayout mAsettingLinMark;
    @BindView(R.id.asetting_lin_feedback)
    LinearLayout mAsettingLinHelp;
    @BindView(R.id.asetting_lin_protocol)
    LinearLayout mAsettingLinProtocol;
    @BindView(R.id.asetting_lin_checkupdate)
    LinearLayout mAsettingLinCheckUpdate;
    @BindView(R.id.asetting_lin_about)
    LinearLayout mAsettingLinAbout;
    @BindView(R.id.asetting_btn_exit)
    Button mAsettingBtnExit;
    @BindView(R.id.asetting_text_cache)
    TextView mAsettingTextCache;
    @BindView(R.id.asetting_lin_hobby)
    LinearLayout mAsettingLinHobby;
    @BindView(R.id.asetting_lin_fontsize)
    LinearLayout asettingLinFontsize;
    @BindView(R.id.asetting_lin_startself)
    LinearLayout asettingLinStartself;
    @BindView(R.id.asetting_lin_notifysetting)
    LinearLayout asettingLinNotifysetting;
    @BindView(R.id.asetting_lin_label)
    LinearLayout asettingLinLabel;

    @BindView(R.id.asetting_text_label)
    TextView asettingTextLabel;
    @BindView(R.id.asetting_text_startself_name)
    TextView asettingTextStartselfName;
    @BindView(R.id.asetting_text_startself_desc)
    TextView asettingTextStartselfDesc;
    @BindView(R.id.asetting_text_notifysetting_name)
    TextView asettingTextNotifysettingName;

    /**
     * Config for the visibility and labels of the notification and auto-start rows, filled by
     * loadNotifyConfig; each reader checks it for null before use.
     */
    private NotifySettingConfigModel notifySettingConfig;
    /**
     * Server-clock time of the last resume; 0 means no interval is open, which stops a second
     * pause from reporting again.
     */
    private long menuEnterTime;

    /**
     * Whether a verified package for the offered version was on disk when the update dialog was
     * built; the dialog's install branch reads this captured value, not a fresh check.
     */
    private boolean apkReady;
    private int pendingIntValue;
    private long pendingLongValue;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public String getPageName() {
        return "setting";
    }

    @Override
    public int getPageId() {
        return 4010;
    }

    @Override
    public void loadNotifyConfig() {
        // updateViews and onResume both read the config stored here, so it has to be loaded before
        // they can use its values.
        notifySettingConfig = StringUtils.getNotifySettingConfig(this);
    }

    @Override
    public void updateViews() {

        // The auto-start row is only a candidate for three manufacturer strings: the first on any
        // SDK level, the second unless the level is 21 or 22 (above KITKAT_WATCH, below M), the
        // third below N. For example, the second maker on API 22 hides the row, while on API 23 it
        // goes on to the config check.
        if (ManufacturerUtils.getManufacturer().equals("HUAWEI") ||
                (ManufacturerUtils.getManufacturer().equals("vivo") && !(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) ||
                (ManufacturerUtils.getManufacturer().equals("OPPO") && Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
            // With a config, the row appears only when its launch flag equals 1; with no config
            // the row is shown.
            if (notifySettingConfig != null) {
                asettingLinStartself.setVisibility(notifySettingConfig.getEnable_launch() == 1 ? View.VISIBLE : View.GONE);
            } else {
                asettingLinStartself.setVisibility(View.VISIBLE);
            }
        } else {
            asettingLinStartself.setVisibility(View.GONE);
        }

        // Starts empty so that a failure while measuring the cache shows a blank label instead of
        // stopping the rest of the view update.
        String cacheSize = "";
        try {
            cacheSize = CacheUtils.getCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mAsettingTextCache.setText(cacheSize);

        // The logout button is hidden for signed-out users; nothing in this class makes it visible
        // again.
        if (!StringUtils.isUserLoggedIn(this, false)) {
            mAsettingBtnExit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new viewing interval on every resume; reportMenuDuration closes it on pause.
        menuEnterTime = ServerClock.getInstance().getCurrentTime();
        // Notification row visibility and all four labels are refreshed from the config on each
        // resume; with a null config the layout's own texts stay.
        if (notifySettingConfig != null) {
            asettingLinNotifysetting.setVisibility(notifySettingConfig.getEnable_notice() == 1 ? View.VISIBLE : View.GONE);
            asettingTextNotifysettingName.setText(notifySettingConfig.getNotice_name());
            asettingTextStartselfName.setText(notifySettingConfig.getLaunch_name());
            asettingTextStartselfDesc.setText(notifySettingConfig.getLaunch_desc());
            asettingTextLabel.setText(notifySettingConfig.getNotice_desc());
        }

        // INVISIBLE keeps the label row's space in the layout on small screens, unlike GONE.
        if (ScreenUtils.isSmallScreen(this)) {
            asettingLinLabel.setVisibility(View.INVISIBLE);
        } else {
            asettingLinLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportMenuDuration();
    }

    private void reportMenuDuration() {
        // Reports only while an interval is open and then zeroes the start, so each
        // resume-to-pause span is sent once; for example, a resume at 1000 and a pause at 5000
        // reports 1000 to 5000.
        if (menuEnterTime > 0) {
            long curTime = ServerClock.getInstance().getCurrentTime();
            StatsReporter.reportDuration(this, menuEnterTime, curTime, "memberinfo_menu_setting", 0);
            menuEnterTime = 0;
        }
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @OnClick(R.id.asetting_lin_notifysetting)
    public void onNotifySettingClick() {
        StatsReporter.reportClick(getPageId(), 4035);
        // The tip toast is shown only when the config has non-empty toast text; the system
        // notification settings open in either case.
        String notifyTipText = "";
        if (notifySettingConfig != null) {
            notifyTipText = notifySettingConfig.getToast();
        }

        if (!TextUtils.isEmpty(notifyTipText)) {
            ToastUtils.showNotifySettingGui(AppContext.getAppContext(), notifyTipText);
        }

        DeviceUtils.openNotificationSettings(this);
    }

    @OnClick(R.id.asetting_btn_exit)
    public void onExitClick() {
        // The token is read and handed to the logout service before clearUserInfo runs, so the
        // service gets the token that was current at the tap.
        Intent intent = new Intent(SettingActivity.this, LogoutService.class);
        intent.putExtra("field_user_token", DeviceUtils.getUserToken(SettingActivity.this));
        StringUtils.startService(SettingActivity.this, intent);

        DeviceUtils.clearUserInfo(SettingActivity.this);

        // After logout the main screen is opened on its news tab.
        Bundle bundle = new Bundle();
        bundle.putInt("field_target_tab", MainActivity.newsTabIndex);
        openActivityWithBundle(MainActivity.class, bundle);
        EventTracker.onLogout();
    }

    /**
     * 爱好设置被点击
     */
    @OnClick(R.id.asetting_lin_hobby)
    public void onHobbyClick() {
        StatsReporter.reportClick(getPageId(), 4009);
        openActivity(HobbySettingActivity.class);
    }

    /**
     * 清理本地缓存
     */
    @OnClick(R.id.asetting_lin_clean)
    public void onCleanClick() {
        StatsReporter.reportAction(getPageId(), 201);
        // updateViews runs again after clearing so the cache-size label shows the new size.
        CacheUtils.clearCache(SettingActivity.this);
        updateViews();
        ToastUtils.showToast(getApplicationContext(), "已清理");
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.asetting_lin_pwd)
    public void onChangePwdClick() {
        StatsReporter.reportClick(getPageId(), 4018);
        startActivity(V2ModifyPwdActivity.createIntent(this));
    }

    /**
     * 前往应用市场评分
     */
    @OnClick(R.id.asetting_lin_mark)
    public void onMarkClick() {
        String url = "market://details?id=com.example.reader";
        Uri uri = Uri.parse(url);
        StatsReporter.reportEvent(getPageId(), 5999, url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws when no app handles the market URI; that case is caught and shown
        // as a warning toast instead of crashing.
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(getApplicationContext(), "没有找到市场", ToastUtils.ToastType.WARNING);
        }
    }

    /**
     * 检查更新
     */
    @OnClick(R.id.asetting_lin_checkupdate)
    public void onCheckUpdateClick() {
        StatsReporter.reportAction(getPageId(), 202);
        checkForUpdate();
    }

    /**
     * 帮助中心
     */
    @OnClick(R.id.asetting_lin_feedback)
    public void onHelpClick() {
        StatsReporter.reportClick(getPageId(), 5012);
        Bundle bundle = new Bundle();
        bundle.putString("field_url",
                UrlBuilder.getUrl(this, UrlBuilder.TemplateKey.FEEDBACK));
        openActivityWithBundle(WebActivity.class, bundle);
    }

    @OnClick(R.id.asetting_lin_report)
    public void onReportClick() {
        StatsReporter.reportAction(getPageId(), 203);
        new ReportDialog(SettingActivity.this).show();
    }

    /**
     * 用户协议
     */
    @OnClick(R.id.asetting_lin_protocol)
    public void onProtocolClick() {
        StatsReporter.reportClick(getPageId(), 5013);
        Bundle bundle = new Bundle();
        bundle.putString("field_url",
                UrlBuilder.getUrl(this, UrlBuilder.TemplateKey.PROTOCOL));
        openActivityWithBundle(WebActivity.class, bundle);
    }

    /**
     * 关于我们
     */
    @OnClick(R.id.asetting_lin_about)
    public void onAboutClick() {
        StatsReporter.reportClick(getPageId(), 5001);
        Bundle bundle = new Bundle();
        bundle.putString("field_url",
                UrlBuilder.getUrl(this, UrlBuilder.TemplateKey.ABOUT));
        openActivityWithBundle(WebActivity.class, bundle);
    }

    /**
     * 调整字体大小
     */
    @OnClick(R.id.asetting_lin_fontsize)
    public void onFontSizeClick() {
        StatsReporter.reportClick(getPageId(), 4019);
        openActivity(FontSizeActivity.class);
    }

    @OnClick(R.id.text_title)
    public void onTitleClick() {
    }

    private void checkForUpdate() {
        // The request carries platform "1" and request type 36; the reply comes back to
        // onRequestResult through this activity's RequestCallback.
        RequestParams params = RequestParams.obtain();
        params.put("platform", "1");

        HttpClient.request(this, 36,
                params.build(), this);
    }

    @Override
    public void onRequestResult(boolean success, int code, int requestType, String msg,
                                final Object data) {
        // Failures and nonzero codes are dropped without any message to the user.
        if (!success || code != 0) {
            return;
        }
        UpdateModel updateModel = (UpdateModel) data;
        // A null model or a new version at or below 20850 counts as up to date; for example, 20850
        // shows the up-to-date dialog and 20851 opens the update dialog.
        boolean isLatest = updateModel == null || updateModel.getNewVersion() <= 20850;
        if (isLatest) {
            ConfirmResultDialog dialog = new ConfirmResultDialog(this);
            // Empty content and confirm texts leave the close action as the only labelled one.
            dialog.setIcon(R.mipmap.icon_updata_success).
                    setTitle("您已是最新版本").
                    setContent("").
                    setCancelText("关闭").setConfirmText("");
            DialogUtils.showDialog(SettingActivity.this, dialog);
        } else {
            showUpdateDialog(updateModel);
        }
    }

    private void showUpdateDialog(final UpdateModel updateModel) {
        // Checked once when the dialog is built; the result fixes the confirm label and decides
        // the install path in the listener.
        apkReady = isApkDownloaded(updateModel);

        int isForce = updateModel.getIsForce();

        // A forced update (isForce equal to 1) gets an empty cancel label.
        String left = isForce == 1 ? "" : "暂不升级";

        String right = apkReady ? "立即安装" : "立即升级";

        ConfirmResultDialog dialog = new ConfirmResultDialog(this);
        dialog.setTitle("版本更新");
        dialog.setIcon(R.mipmap.icon_update_logo);
        dialog.setContent(updateModel.getInfo());
        dialog.setCancelText(left);
        dialog.setConfirmText(right);
        dialog.setOnResultClickListener(new ConfirmResultDialog.OnResultClickListener() {
            @Override
            public void onResultClick(int which) {
                // When which is 1, the disk is checked again. If no verified package exists and
                // the device permits downloading, the background download service starts with the
                // version, checksum and URL; if downloading is not permitted, nothing happens.
                if (which == 1) {
                    if (!isApkDownloaded(updateModel)) {
                        if (!DeviceUtils.isDownloadAllowed((ContextWrapper) SettingActivity.this)) {
                            return;
                        }
                        Intent intent = new Intent(SettingActivity.this, BackgroundDownloadApkService.class);
                        intent.putExtra("field_apk_version", updateModel.getNewVersion());
                        intent.putExtra("field_md5", updateModel.getMd5());
                        intent.putExtra("field_url", updateModel.getUrl());
                        StringUtils.startService(SettingActivity.this, intent);
                    }
                } else {
                    // Any other which value installs the file on disk and closes this screen when
                    // apkReady was true at build time; otherwise it downloads in the foreground
                    // through ApkDownloader and shows the failure reason in a toast.
                    if (apkReady) {
                        // Same path that isApkDownloaded verified.
                        File apkFile = new File(AppConfig.DOWNLOAD_DIR + "/" +
                                updateModel.getNewVersion() + ".apk");
                        DeviceUtils.installApk(SettingActivity.this, apkFile);
                        SettingActivity.this.finish();
                    } else {
                        ApkDownloader updateHelper = new ApkDownloader();
                        String url = updateModel.getUrl();
                        int newVersion = updateModel.getNewVersion();
                        String md5 = updateModel.getMd5();
                        updateHelper.download(SettingActivity.this, url, newVersion, md5);

                        updateHelper.setDownloadListener(new ApkDownloader.DownloadListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFailed(int progress, String errorReason) {
                                Toast.makeText(SettingActivity.this, "下载失败,失败原因：" + errorReason, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }
                }
            }
        });
        DialogUtils.showDialog(this, dialog);
    }

    /**
     * A package counts as downloaded only when DOWNLOAD_DIR/<newVersion>.apk exists and the model
     * has a non-empty MD5 matching the file's MD5, ignoring case. For example, version 20900
     * checks DOWNLOAD_DIR/20900.apk, and a missing MD5 always returns false.
     */
    private boolean isApkDownloaded(UpdateModel updateModel) {
        File apk = new File(AppConfig.DOWNLOAD_DIR + "/" + updateModel.getNewVersion() + ".apk");
        if (apk.exists()) {
            if (!TextUtils.isEmpty(updateModel.getMd5())) {
                return updateModel.getMd5().equalsIgnoreCase(Md5Utils.getFileMd5(apk.getPath()));
            } else {
                return false;
            }
        }
        return false;
    }

    @OnClick(R.id.asetting_lin_startself)
    public void onViewClicked() {
        // The on-screen guide shows for every maker except the one string tested here; the
        // auto-start settings open for all makers.
        if (!ManufacturerUtils.getManufacturer().equals("vivo")) {
            ToastUtils.showStartSelfGui(this, false);
        }
        ManufacturerUtils.openStartSelfSettings(this);
        // System version, model and maker go with the action event, and a separate click event
        // follows it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("system_version", DeviceUtils.getSystemVersion());
        params.put("phone_mode", DeviceUtils.getPhoneModel());
        params.put("phone_maker", DeviceUtils.getPhoneMaker());
        StatsReporter.reportActionWithParams(4010, 604, params);
        StatsReporter.reportClick(4010, 4036);
    }
}
