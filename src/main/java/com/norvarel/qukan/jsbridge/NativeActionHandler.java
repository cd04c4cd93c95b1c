/*
 * Carries out native actions requested by web pages. handle splits the action's query string into
 * named parameters, requires a non-empty target, and dispatches on it: clipboard copy, login, coin
 * tips, sharing, app checks and launches, image picking and viewing, member info, downloads and a
 * notification check. Results go back to the page by loading javascript: URLs into the WebView
 * obtained from NavigateAction. The login target can also register this handler on EventBus, so a
 * later LoginResultEvent delivers a token to a page callback; loginCallbackSent and the
 * registration state are shared between handle and that subscriber. Unknown targets fall through
 * and return true.
 */
package com.norvarel.qukan.jsbridge;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qkbase.view.activity.WebActivity;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.ApkDownloadTask;
import com.norvarel.qukan.event.LoginResultEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.router.Router;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder.Param;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.norvarel.qukan.widgets.CustomWebView;
import com.norvarel.qukan.widgets.shareWidgets.ShareHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * webviews协议-系统行为
 */
public class NativeActionHandler extends NavigateAction {

    public NativeActionHandler(CustomWebView webView) {
        super(webView);
    }

    @Override
    public boolean handle(String action) {
        // Without a context the action still returns true, unlike a missing target, which returns
        // false.
        Context wvContext = getContext();
        if (wvContext == null) {
            return true;
        }

        String target = "";
        String value = "";
        String msg = "";
        String index = "";
        String quality = "";

        String url = "";
        String filename = "";
        String showProgress = "";
        String callback = "";

        // When a parameter name repeats, the last occurrence wins.
        List<Param> params = AppUtils.parseQueryList(action);
        for (Param param : params) {
            if ("target".equals(param.getName())) {
                target = param.getValue();
            } else if ("value".equals(param.getName())) {
                value = param.getValue();
            } else if ("message".equals(param.getName())) {
                msg = param.getValue();
            } else if ("index".equals(param.getName())) {
                index = param.getValue();
            } else if ("q".equals(param.getName())) {
                quality = param.getValue();
            } else if ("url".equals(param.getName())) {
                url = param.getValue();
            } else if ("filename".equals(param.getName())) {
                filename = param.getValue();
            } else if ("showProgress".equals(param.getName())) {
                showProgress = param.getValue();
            } else if ("callback".equals(param.getName())) {
                callback = param.getValue();
            }
        }

        if (TextUtils.isEmpty(target)) {
            // 原始协议无效
            return false;
        }

        // Only value is decoded here. message, filename and url are decoded in their own branches,
        // while callback, index and q are used exactly as received.
        String val = AppUtils.urlDecode(value);

        if ("clipboard".equals(target)) {
            // 复制到剪贴板
            AndroidUtils.copyToClipboard(getContext(), val);
            ToastUtils.showToast(QKApp.getInstance(), "已复制");
        } else if ("login".equals(target)) {
            // 打开登录
            Bundle data = null;
            // A callback makes the login carry a Bundle marking the web origin and the callback
            // name. Without a callback, data stays null and login starts plainly below.
            if (!TextUtils.isEmpty(callback)) {
                data = new Bundle();
                //登录之前记住是哪个页面调用过来的
                data.putBoolean("key_is_from_web", true);
                data.putString("KEY_WEB_NEED_TOKEN_CALLBACK", callback);
                data.putString("key_login_judge", "key_login_judge");
                // Below Lollipop, the token goes back through EventBus rather than a request code.
                // loginCallbackSent is reset before registering, and registration happens only
                // from a WebActivity and only when this handler is not already registered.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (wvContext instanceof WebActivity && !target.equals(MainActivity.class) && !EventBus.getDefault().isRegistered(this)
                            ) {
                        loginCallbackSent = false;
                        EventBus.getDefault().register(this);
                    }

                    Router.build("/account_login")
                            .with(data)
                            .go(wvContext);
                    return true;
                }

            }

            // Reached on Lollipop and above, or whenever no callback was given; login starts with
            // request code 101, and no EventBus subscription is made on this path.
            Router.build("/account_login")
                    .with(data)
                    .requestCode(101)
                    .go(wvContext);
        } else if ("coinTips".equals(target)) {
            // 积分提示
            String message = AppUtils.urlDecode(msg);
            // Matching is by exact class name, so only these three detail activities get the pair
            // event. A subclass of one of them takes the app-wide coin tip path.
            String curClassName = wvContext.getClass().getName();
            if ("com.norvarel.qukan.content.view.activity.NewsDetailActivity".equals(curClassName)
                    || "com.norvarel.qukan.content.view.activity.ImageNewsDetailActivity".equals(curClassName)
                    || "com.norvarel.qukan.content.view.activity.VideoNewsDetailActivity".equals(curClassName)) {
                EventPoster.postPairEvent(message, val);
            } else {
                QKApp.getInstance().showCoinTips(message, val);
            }
        } else if ("coinTips2".equals(target)) {
            // 积分提示
            String message = AppUtils.urlDecode(msg);
            int iVal = AppUtils.toIntSafe(val);
            ToastUtils.showCoinView(wvContext, message, iVal);
        } else if ("share".equals(target)) {
            ShareHelper.shareWebJson(val);

        } else if ("upaddress".equals(target)) {
            navigate("/read_contact", null);
        } else if ("checkapp".equals(target)) {
            CustomWebView webView = getWebView();
            if (webView == null) {
                return true;
            }
            // check app installed
            boolean installed = DeviceUtils.isPackageInstalled(wvContext, val);
            // %b renders the boolean, so the page's androidCheckAppCallback receives the string
            // 'true' or 'false'.
            String jsUrl = String.format(Locale.getDefault(), "javascript:androidCheckAppCallback('%b')", installed);
            webView.loadUrl(jsUrl);
        } else if ("openapp".equals(target)) {
            CustomWebView webView = getWebView();
            if (webView == null) {
                return true;
            }
            // start app
            boolean success = DeviceUtils.launchApp(wvContext, val);
            String jsUrl = String.format(Locale.getDefault(), "javascript:androidOpenAppCallback('%b')", success);
            webView.loadUrl(jsUrl);
        } else if ("syssetting".equals(target)) {
            // open system settings
            DeviceUtils.openSystemSettings(wvContext);
        } else if ("upload".equals(target)) {
            // Both image targets act only inside a WebActivity and pass the raw q parameter as the
            // quality string. Other contexts do nothing and still return true.
            if (wvContext instanceof WebActivity) {
                WebActivity webActivity = (WebActivity) wvContext;
                webActivity.pickImageFromGallery(quality);
            }
        } else if ("chooseImg".equals(target)) {
            if (wvContext instanceof WebActivity) {
                WebActivity webActivity = (WebActivity) wvContext;
                webActivity.showImageSourceDialog(quality);
            }
        } else if ("viewpics".equals(target)) {
            if (TextUtils.isEmpty(val)) {
                return false;
            }

            Bundle bundle = new Bundle();

            // value must be a JSON array of image URL strings; an empty list returns false.
            List<String> temps = JsonUtils.parseList(val, String.class);
            if (temps.isEmpty()) {
                return false;
            }

            bundle.putStringArray("field_images", temps.toArray(new String[temps.size()]));
            int iVal = AppUtils.toIntSafe(index);
            // index is used only from 1 to size-1. With 3 images, index=2 sets position 2, while
            // index=0 or index=5 leaves field_position unset.
            if (iVal > 0 && iVal < temps.size()) {
                bundle.putInt("field_position", iVal);
            }
            navigate("/tools_pager", bundle);
        } else if ("memberInfo".equals(target)) {
            // get memberInfo
            CustomWebView webView = getWebView();
            if (webView == null) {
                return true;
            }

            String userId = AccountManager.getInstance().getUser(wvContext).getMemberId();

            // An empty member id is looked up as "0".
            if (TextUtils.isEmpty(userId)) {
                userId = "0";
            }

            UserModel member = AppUtils.getUserModel(wvContext, userId);
            if (member != null) {
                // Only nickname and avatar are copied into a fresh UserModel before it is
                // serialized for _cc.memberInfo. Nothing is sent when no member is found.
                UserModel user = new UserModel();
                user.setNickname(member.getNickname());
                user.setAvatar(member.getAvatar());
                String jsUrl = String.format(Locale.getDefault(), "javascript:_cc.memberInfo('%s')", JsonUtils.toJson(user));
                webView.loadUrl(jsUrl);
            }
        } else if (target.equals("download")) {
            // Both checks run on the raw values, before decoding.
            if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(url)) {
                return true;
            }
            filename = AppUtils.urlDecode(filename);
            url = AppUtils.urlDecode(url);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(dir, filename);
            try {
                // The decoded name must resolve to a path inside the public Downloads directory. A
                // name like ../x.apk is dropped, and the action still returns true.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            } catch (IOException e) {
                return true;
            }
            // Any non-empty showProgress hands the download to ApkDownloadTask, whose listener
            // ignores every outcome, and skips the install and toast paths below.
            if (!TextUtils.isEmpty(showProgress)) {

                ApkDownloadTask apkDownloadTask = new ApkDownloadTask();
                apkDownloadTask.setListener(new ApkDownloadTask.ApkDownloadListener() {
                    @Override
                    public void onError(int resultCode, String reason) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
                apkDownloadTask.downloadWithPath(getContext(), url, filename, false, null);
                return true;
            }

            // An .apk already present in Downloads is installed directly instead of being
            // downloaded again; for example, filename=app.apk with that file on disk goes straight
            // to installApk.
            if (file.exists() && filename.endsWith(".apk")) {
                DeviceUtils.installApk(wvContext, file);
                return true;
            }
            ToastUtils.showToast(wvContext.getApplicationContext(), "正在下载...");
            // The extension picks the downloader: names ending in .apk use downloadApk, and all
            // others use downloadFile.
            if (filename.endsWith(".apk")) {
                AppUtils.downloadApk(wvContext, url, filename);
            } else {
                AppUtils.downloadFile(wvContext, url, filename);
            }
        } else if ("isNoticeOpen".equals(target)) {
            try {
                boolean isOpen = AndroidUtils.isNotificationEnabled(getContext());
                // The page's callback receives "1" or "0". Any exception, including one from a
                // missing WebView, is only logged.
                String jsUrl = String.format(Locale.getDefault(), "javascript:" + callback + "('%s')", isOpen ? "1" : "0");
                getWebView().loadUrl(jsUrl);
            } catch (Exception e) {
                Logger.error("jdoe", "isNoticeOpen exception:" + e.toString());
            }

        }

        return true;
    }

    /**
     * Limits the EventBus path to one token delivery per registration; handle resets it to false
     * before each register call.
     */
    boolean loginCallbackSent;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LoginResultEvent event) {
        // The callback name comes from the event, not from the original action. If token, callback
        // or WebView is missing, the handler stays registered and waits for another event.
        if (event != null && !loginCallbackSent) {
            String token = event.getToken();
            String callback = event.getCallback();

            CustomWebView wv = this.getWebView();
            if (!TextUtils.isEmpty(token)
                    && !TextUtils.isEmpty(callback)
                    && wv != null) {
                String jsUrl = String.format(Locale.getDefault(), "javascript:" + callback + "('%s')", token);
                wv.loadUrl(jsUrl);
                // The flag is set before unregistering, so a second event arriving in between is
                // ignored.
                loginCallbackSent = true;
                EventBus.getDefault().unregister(this);
            }


        }
    }

}
