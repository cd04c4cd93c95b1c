/*
 * Hosts a web page inside a custom WebView and links it to native features. doBeforeInit reads the
 * launch extras into fields, initWidgets sets up the title bar from them, setListener hooks page
 * events, and doAfterInit loads either stored HTML or the URL; onNewIntent runs that load again
 * with a new URL or title. Native work started from the page (camera or gallery upload, WeChat and
 * Alipay binding, token handoff) comes back through onActivityResult and answers the page by
 * loading javascript: URLs. The activity receives EventBus events between doBeforeInit and
 * onDestroy, and reports time on the page between onResume and onPause when a menu key was given.
 */
package com.norvarel.qkbase.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.activity.base.PageKeys;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.FileUploader;
import com.norvarel.qukan.jsbridge.WebJsInterface;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.json.WeiXinKeyModel;
import com.norvarel.qukan.stats.StatReporter;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.EventPoster;
import com.norvarel.qukan.utils.FileUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;
import com.norvarel.qukan.widgets.CustomWebView;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共WebView
 */
public class WebActivity extends BaseActivity implements PageKeys.PageKey, RequestManager.ResponseListener {

    /**
     * Private key: callers set it only through startWithHtml, and its value names stored HTML that
     * doAfterInit loads instead of fetching url.
     */
    private static final String EXTRA_HTML_KEY = "field_html_key";
    public static final String EXTRA_VISIBLE_CLOSE = "field_visible_close";
    public static final String EXTRA_CLOSE_TEXT = "field_close_text";
    public static final String EXTRA_NEED_TRACE = "field_need_trace";
    public static final String EXTRA_BACK_QK = "back_qk";
    private String url;
    /**
     * False by default, which keeps the close button INVISIBLE; going back in web history also
     * makes it visible.
     */
    private boolean visibleClose = false;
    private String closeText;
    private String backText;
    private String title;
    private String menuKey;
    private Bundle extras;

    /**
     * Server-clock time at which the page last became visible, set in onResume; reportStayTime
     * sets it back to 0 so each visit is reported once.
     */
    private long enterTime;

    @Override
    public int getPageId() {
        return 4030;
    }

    @Override
    public void doBeforeInit() {
        // Pairs with the unregister in onDestroy; onWebJsEvent receives events only between the
        // two calls.
        EventBus.getDefault().register(this);
        // With no extras every field keeps its default, url stays null and doAfterInit finishes
        // the activity.
        extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("field_url");
            visibleClose = extras.getBoolean(EXTRA_VISIBLE_CLOSE, false);
            if (extras.containsKey(EXTRA_CLOSE_TEXT)) {
                closeText = extras.getString(EXTRA_CLOSE_TEXT);
            }

            if (extras.containsKey(EXTRA_BACK_QK)) {
                backText = extras.getString(EXTRA_BACK_QK);
            }

            if (extras.containsKey("field_title")) {
                title = extras.getString("field_title");
            }
            if (extras.containsKey("key_person_item_click")) {
                menuKey = extras.getString("key_person_item_click");
            }
            // The trace extra only counts when the stored switch is on; otherwise needTrace stays
            // false and no script is injected.
            boolean traceSwitch = (boolean) PrefsHelper.getValue(this, "key_cpc_trace_switch", false);
            if (traceSwitch) {
                needTrace = extras.getBoolean(EXTRA_NEED_TRACE, false);
            }

            if (extras.containsKey("Referer")) {
                referer = extras.getString("Referer");
            }
            if (extras.containsKey(EXTRA_HTML_KEY)) {
                htmlKey = extras.getString(EXTRA_HTML_KEY);
            }

            // Read even when absent, giving null, which matches none of the forms that show the
            // clear button.
            webForm = extras.getString("web_form");

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @BindView(R.id.aweb_view_custom_webview)
    CustomWebView customWebView;

    @BindView(R.id.text_title)
    TextView mTextTitle;

    @BindView(R.id.aweb_text_clear)
    TextView mTextClear;

    @BindView(R.id.aweb_text_close)
    TextView awebTextClose;

    @BindView(R.id.tv_back_qk)
    TextView webTextBackQK;

    @Override
    public void initWidgets() {
        if (!TextUtils.isEmpty(title)) {
            mTextTitle.setText(title);
        }

        if (!TextUtils.isEmpty(closeText)) {
            awebTextClose.setText(closeText);
        }
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        awebTextClose.setVisibility(visibleClose ? View.VISIBLE : View.INVISIBLE);

        // A back label takes the place of the normal back arrow; tapping it finishes the activity
        // through onCloseClick and skips web history.
        if (!TextUtils.isEmpty(backText)) {
            webTextBackQK.setText(backText);
            webTextBackQK.setVisibility(View.VISIBLE);
            findViewById(R.id.view_title_back).setVisibility(View.GONE);
        }

        mTextClear.setVisibility(View.GONE);
        // The clear button appears for only these three form values; tapping it calls clientClear
        // in the page.
        if ("browsing_history".equals(webForm) || "information".equals(webForm) || "my_comment".equals(webForm)) {  // 清理足迹
            mTextClear.setVisibility(View.VISIBLE);
        }

    }

    protected File photoFile;
    /**
     * Chooser callback set through setFilePathCallback; the REQUEST_FILE_CHOOSER result answers it
     * once and then clears it.
     */
    private ValueCallback filePathCallback;
    /**
     * Quality of 1 to 100 from pickImageFromGallery; 0 means none, and it is set back to 0 after
     * one resize.
     */
    private int imageQuality;
    /**
     * Set false after the first page finishes, so the trace script is injected at most once per
     * activity instance.
     */
    private boolean needTrace;
    private String referer;
    private String htmlKey;
    private String webForm;

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // setIntent makes later getIntent calls return this newer intent.
            setIntent(intent);
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Only keys that are present replace the old values; htmlKey, referer and the
                // other fields keep their values from the first launch.
                if (extras.containsKey("field_url")) {
                    url = extras.getString("field_url");
                }
                if (extras.containsKey("field_title")) {
                    title = extras.getString("field_title");
                }
                // Reloads through doAfterInit; extras without field_url reload the previous url.
                doAfterInit();
            }
        }
    }

    @Override
    public void setListener() {
        customWebView.setOnLoadUrlListener(new CustomWebView.PageLoadListener() {
            @Override
            public void onPageStarted(String url) {
                if (customWebView != null) {
                    // The title is read both at start and at finish because the document title may
                    // still be empty at start; an empty title leaves the current text.
                    String pageTitle = customWebView.getWebViewTitle();
                    if (!TextUtils.isEmpty(pageTitle)) {
                        mTextTitle.setText(pageTitle);
                    }
                }
            }

            @Override
            public void onReceivedError(String errorCode) {
            }

            @Override
            public void onPageFinished(String url) {
                if (customWebView != null) {
                    if (needTrace) {
                        // Cleared before the script is loaded, so later page finishes do not
                        // inject it again.
                        needTrace = false;
                        // Defines a helper in the page that appends a script tag to the head, then
                        // loads the trace script through it.
                        customWebView.loadUrl("javascript:function appendScript(src) {" +
                                "var script = document.createElement(\"script\");" +
                                "script.type = \"text/javascript\";" +
                                "script.src = src;" +
                                "(document.head || document.getElementsByTagName(\"head\")[0]).appendChild(script);}" +
                                "appendScript(\"//cdn.trace.example/trace/trace.js?auto=1\");");
                    }
                    String pageTitle = customWebView.getWebViewTitle();
                    if (!TextUtils.isEmpty(pageTitle)) {
                        mTextTitle.setText(pageTitle);
                    }
                }
            }
        });
    }

    @Override
    public void doAfterInit() {
        // An empty url ends the activity, including when this runs from onNewIntent.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            // Shows the title extra first, which may be null; page events later replace it with
            // the document title.
            mTextTitle.setText(title);
            if (!TextUtils.isEmpty(htmlKey)) {
                // A missing or empty stored page shows a warning toast and finishes instead of
                // loading.
                String htmlSource = new WebJsInterface().localRead(htmlKey);
                if (TextUtils.isEmpty(htmlSource)) {
                    ToastUtils.showToast(getApplicationContext(), "内容获取失败", ToastUtils.ToastType.WARNING);
                    finish();
                    return;
                }
                // url serves as both base URL and history URL, so relative links resolve as if the
                // page came from it.
                customWebView.getWeb().loadDataWithBaseURL(url, htmlSource, "text/html", "utf-8", url);
            } else {
                customWebView.loadPage(url, referer);
            }
        }
    }

    /**
     * Request code for the WebView file chooser, answered through filePathCallback in
     * onActivityResult.
     */
    public static final int REQUEST_FILE_CHOOSER = 1632;
    public static final int REQUEST_CODE_WEB_FILE = 1633;

    /***
     * 当用户第一次进行点击按钮 需要系统请求权限  用户点击确定后回调此方法
     * @param requestCode   请求码
     * @param permissions 请求的权限
     * @param grantResults  请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 9999 is the code showImageSourceDialog uses to ask for camera permission; on grant
            // the photo is taken at once with result code 10001.
            case 9999:
                // An empty results array, as when the request is cancelled, counts as denied.
                if (grantResults.length > 0 && hasAllGranted(grantResults)) {
                    photoFile = AndroidUtils.takePhoto(this, 10001);
                } else {
                    ToastUtils.showToast(QKApp.getInstance(), "拍照权限被拒绝！", ToastUtils.ToastType.ERROR);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /***
     * 权限检测方法
     * @param grantedResults   权限返回码
     * @return  true 允许所有权限   false 不允许 有权限被拒绝
     */
    private boolean hasAllGranted(int[] grantedResults) {
        // Returns true for an empty array, so the caller checks the length first.
        for (int result : grantedResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void handleCameraResult() {
        // Checked before the photo, so nothing is uploaded without mounted storage, even if the
        // file exists.
        if (!AndroidUtils.isSdCardMounted()) {
            ToastUtils.showToast(getApplicationContext(), "未找到SD卡，无法存储照片", ToastUtils.ToastType.ERROR);
            return;
        }

        // A null or missing photo file ends silently.
        if (photoFile != null && photoFile.exists()) {
            // 此处检测图片是否被旋转
            int degree = FileUtils.getImageDegree(photoFile.getAbsolutePath());
            // A non-zero degree has the image rotated into a new file, and that file replaces
            // photoFile before upload.
            if (degree != 0) {
                String file = FileUtils.rotateImage(photoFile.getAbsolutePath());
                photoFile = new File(file);
            }

            compressAndUpload(Uri.fromFile(photoFile));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (filePathCallback == null) {
                return;
            }
            // result serves only the single-Uri callback before Lollipop; Lollipop and later build
            // a Uri array in setFileChooserResult.
            Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setFileChooserResult(resultCode, intent);
            } else {
                // A null value tells the WebView nothing was chosen; clearing the callback keeps
                // it from being answered twice.
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        } else if (requestCode == 10002) {
            // Gallery result from openImagePicker with code 10002; a path that cannot be resolved
            // or a file that does not exist ends silently.
            if (intent != null && intent.getData() != null) {
                String path = AndroidUtils.getPathFromUri(intent.getData(), this);
                if (path == null) {
                    return;
                }
                File pic = new File(path);
                if (!pic.exists()) {
                    return;
                }

                // Resizing runs only when pickImageFromGallery opened the picker;
                // showImageSourceDialog sets pickerShown to true, so its gallery picks upload
                // unchanged.
                if (!pickerShown) {
                    // Size in whole kilobytes, by integer division.
                    long length = pic.length() / 1024;
                    boolean isNeedCompress = imageQuality > 0 && imageQuality < 100;
                    if (length > 150 || isNeedCompress) {
                        Bitmap srcBitmap = BitmapFactory.decodeFile(path);
                        if (srcBitmap == null) {
                            return;
                        }
                        // Area grows with the square of the side, so dividing both sides by
                        // sqrt(size / 150) aims at about 150 KB: a 600 KB file gives ratio 2,
                        // which halves the width and height.
                        double ratio = Math.sqrt(length / 150.0);

                        if (isNeedCompress) {// 指定质量
                            // A requested quality replaces the size ratio: quality 25 gives
                            // sqrt(4) = 2; it is then reset so it applies to one pick only.
                            ratio = Math.sqrt(100.0 / imageQuality);
                            imageQuality = 0;
                        }

                        Bitmap destBitmap = Bitmap.createScaledBitmap(srcBitmap, (int) Math.floor(srcBitmap.getWidth() / ratio), (int) Math.floor(srcBitmap.getHeight() / ratio), true);
                        // The scaled bitmap is saved under IMAGE_DIR as a new file named by the
                        // current time, at quality 100, and that file is uploaded in place of the
                        // original.
                        pic = FileUtils.saveBitmap(destBitmap, AppConstants.IMAGE_DIR, System.currentTimeMillis() + ".jpg", 100);

                        srcBitmap.recycle();
                    }
                }

                compressAndUpload(Uri.fromFile(pic));
            }
        } else if (requestCode == BindWechatActivity.REQUEST_WECHAT_LOGIN) {
            // After the bind screen returns OK, the stored WeChat values and the device token are
            // posted as request type 42, whose reply reaches onResponse.
            if (resultCode == Activity.RESULT_OK) {
                // Sex defaults to 1 when nothing is stored.
                int sex = (int) PrefsHelper.getValue(this, "key_wx_sex", 1);
                UserModel userModel = AppUtils.getUserModel(this, memberId);
                String openId = (String) PrefsHelper.getValue(this, "key_wx_openid", "");
                String unionId = (String) PrefsHelper.getValue(this, "key_wx_unionid", "");
                String app_id = AppUtils.getWxAppIdAndSecret(this)[0];
                ParamsBuilder builder = ParamsBuilder.create().add("app_id", app_id)
                        .add("open_id", openId)
                        .add("union_id", unionId)
                        .add("token", DeviceUtils.getToken(this));
                // Nickname, sex and avatar are sent only when a user model exists for memberId.
                if (userModel != null) {
                    builder.add("nickname", userModel.getWxNickname())
                            .add("sex", sex)
                            .add("avatar", userModel.getAvatar());
                }
                RequestManager.postDataWithDialog(this, 42, builder.getPairs(), this, true);
            }
        } else if (requestCode == 10001) {
            // Handled whatever the resultCode is; handleCameraResult depends on the photo file
            // existing.
            handleCameraResult();
        } else if (requestCode == 101) {
            // Passes a returned token to the JS callback the page named; both must be non-empty.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    Bundle extras = intent.getExtras();
                    if (extras == null) {
                        return;
                    }

                    String token = extras.getString("key_web_need_token");
                    String callback = extras.getString("KEY_WEB_NEED_TOKEN_CALLBACK");

                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(callback)) {
                        // Example: callback onToken and token abc give javascript:onToken('abc').
                        customWebView.loadUrl(String.format(Locale.getDefault(), "javascript:" + callback + "('%s')", token));
                    }
                }
            }
        } else if (requestCode == BindAlipayActivity.REQUEST_BIND_ALIPAY) {
            // A null intent counts as a first binding, not a change.
            boolean isChange = (intent == null) ? false : intent.getBooleanExtra("key_is_change_bind_zfb", false);
            // RESULT_BIND_FAILED shows nothing here; any result other than success or
            // RESULT_BIND_FAILED shows the failure toast.
            if (resultCode == BindAlipayActivity.RESULT_BIND_SUCCESS) {
                ToastUtils.showToast(this, isChange ? "更换支付宝成功" : "支付宝绑定成功");
            } else if (resultCode != BindAlipayActivity.RESULT_BIND_FAILED) {
                ToastUtils.showToast(this, isChange ? "更换支付宝失败" : "绑定支付宝失败", ToastUtils.ToastType.WARNING);
            }
        }
        // Runs after the branches, for every request code.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResponse(boolean status, int code, int requestType, String msg, Object extra) {
        // Only request type 42 is handled; other types are ignored.
        switch (requestType) {
            case 42:
                handleBindResult(status, code, msg, extra);
                break;
        }
    }

    private void handleBindResult(boolean status, int code, String msg, Object handler) {
        // Success needs both a true status and code 0.
        if (status && code == 0) {
            ToastUtils.showToast(this, "微信绑定成功");
        } else {
            // Only for code -159 is msg read as JSON; a data.weixin_key there is saved and the
            // user is asked to bind again. Other failures show nothing.
            if (code == -159) {
                try {
                    JSONObject json = new JSONObject(msg);
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        AppUtils.saveWxKeys(this, JsonUtils.fromJson(data.optString("weixin_key"), WeiXinKeyModel.class));
                        ToastUtils.showToast(this, "绑定微信失败，请重新绑定");
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is only logged.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the image and sends a non-empty returned URL to the page through sendImageToJs;
     * empty results are dropped.
     */
    private void compressAndUpload(Uri uri) {
        FileUploader fileUploader = new FileUploader(this);
        fileUploader.setListener(new FileUploader.UploadCallback() {
            @Override
            public void onUploaded(String imageUrl) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    sendImageToJs(imageUrl);
                }
            }
        });
        fileUploader.uploadUri(uri);
    }

    @TargetApi(21)
    private void setFileChooserResult(int resultCode, Intent data) {
        // Stays null for a cancel or missing data, which the WebView takes as nothing chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // Multiple picks come as ClipData; a non-null data string afterwards replaces that
            // array with its single Uri.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // onActivityResult has already checked that the callback is non-null; it is cleared after
        // being answered.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        // A true result counts as having gone back in the page; the close button then appears so
        // the user can leave with one tap.
        if (customWebView.goBack()) {
            awebTextClose.setVisibility(View.VISIBLE);
        } else {
            // If the base back handling throws, the exception is logged and the activity is
            // finished instead.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onBack(View v) {
        // The title-bar back button follows the same rule as the system back key.
        if (customWebView.goBack()) {
            awebTextClose.setVisibility(View.VISIBLE);
        } else {
            super.onBack(v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register in doBeforeInit.
        EventBus.getDefault().unregister(this);
        if (customWebView != null) {
            customWebView.onLifeCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both ends of the visit come from the same server-time source.
        enterTime = ServerTimeManager.getInstance().getServerTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面停留时间上报
        reportStayTime();
    }

    /*
     页面停留时间上报
     */
    private void reportStayTime() {
        // Only pages opened with key_person_item_click report; enterTime 0 means this visit was
        // already reported.
        if (enterTime > 0 && !TextUtils.isEmpty(menuKey)) {
            long leaveTime = ServerTimeManager.getInstance().getServerTimeMillis();
            // Example: menuKey wallet gives the page name memberinfo_menu_wallet.
            String page = "memberinfo_menu_" + menuKey;
            StatReporter.reportPageSession(this, enterTime, leaveTime, page, 0);
            enterTime = 0;
        }
    }

    /**
     * Stores the callback that the REQUEST_FILE_CHOOSER result answers.
     */
    public void setFilePathCallback(ValueCallback filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    private void sendImageToJs(String imageUrl) {
        // Passes the uploaded image URL to the page's __echos__.uploaderImage handler as a quoted
        // string.
        customWebView.loadUrl(String.format(Locale.getDefault(), "javascript:__echos__.uploaderImage('%s');", imageUrl));
    }

    @OnClick(R.id.aweb_text_clear)
    public void onClearClick() {
        customWebView.loadUrl("javascript:clientClear()");
    }

    @OnClick({R.id.aweb_text_close, R.id.tv_back_qk})
    public void onCloseClick() {
        // Finishes directly, without web history; both the close button and the back label use it.
        finish();
    }

    public void pickImageFromGallery(String quality) {
        // Values outside 1 to 100 leave imageQuality unchanged.
        int pickQuality = AppUtils.toIntSafe(quality);
        if (pickQuality > 0 && pickQuality <= 100) {
            imageQuality = pickQuality;
        }
        // false turns on the resize step in onActivityResult for this pick.
        pickerShown = false;
        AndroidUtils.openImagePicker(this, 10002);
    }

    boolean pickerShown = false;

    public void showImageSourceDialog(String quality) {
        // Any leftover temp.jpg is deleted before a new choice is offered.
        File tempFile = new File(AppConstants.IMAGE_DIR, "temp.jpg");
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        String[] menus = {"拍照", "从相册获取"};
        new AlertDialog.Builder(this)
                .setTitle("选择方式")
                .setItems(menus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // On M and later, camera permission is requested first, and
                            // onRequestPermissionsResult then takes the photo.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, 9999);
                            } else {
                                photoFile = AndroidUtils.takePhoto(WebActivity.this, 10001);
                            }
                        } else if (which == 1) {
                            AndroidUtils.openImagePicker(WebActivity.this, 10002);
                        }
                    }
                })
                .show();

        // Set right after the dialog is shown, before any choice, so gallery picks made from this
        // dialog skip resizing.
        pickerShown = true;
    }

    /**
     * Copies bundle into a new intent; when forResult is true it also starts the activity with
     * startActivity, and the same intent is returned either way.
     */
    public static Intent createIntent(Context context, Bundle bundle, boolean forResult) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(bundle);
        if (forResult) {
            context.startActivity(intent);
        }
        return intent;
    }

    /**
     * The referer extra is passed to loadPage by doAfterInit.
     */
    public static void startWithReferer(Context context, String url, String referer) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        bundle.putString("Referer", referer);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * url becomes the base URL of the stored HTML that key names.
     */
    public static void startWithHtml(Context context, String url, String key) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        bundle.putString(EXTRA_HTML_KEY, key);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public String key() {
        // The WebView's current URL is preferred over the launch url, so moving between pages can
        // change the key: any URL containing /activity/ gives activity, otherwise global.
        String pointToUrl = url;
        //尝试获取当前的WebView中的url
        if (customWebView != null && customWebView.getWeb() != null) {
            String realUrl = customWebView.getWeb().getUrl();
            if (!TextUtils.isEmpty(realUrl)) {
                pointToUrl = realUrl;
            }
        }
        //更具url里面的字段区分不同的活动
        if (!TextUtils.isEmpty(pointToUrl) && pointToUrl.contains("/activity/")) {
            return "activity";
        }
        return "global";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebJsEvent(EventPoster.TextEvent event) {
        // A null event, or one with empty text and no flag, falls through to reloading the page.
        if (customWebView != null) {

            if (event != null) {
                //需要调用指定的javascript方法
                if (!TextUtils.isEmpty(event.text)) {
                    // Non-empty text is called as a global JS function with no arguments: text foo
                    // gives javascript:foo().
                    customWebView.loadUrl(String.format("javascript:%s()", event.text));
                    return;
                } else if (event.flag) { //绑定手机回调
                    // Passes the device token to bindTelCallBack, only if the page defines that
                    // function.
                    customWebView.loadUrl(String.format(Locale.getDefault(), "javascript:(window.bindTelCallBack && window.bindTelCallBack(\"%s\"));", DeviceUtils.getToken(this)));
                    return;
                }
            }

            //刷新页面
            customWebView.reloadPage();
        }
    }
}
