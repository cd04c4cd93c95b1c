/*
 * Hosts a web page in a CustomWebView and connects it to native features: camera capture, gallery
 * picking with downscaling and upload, file chooser results, a WeChat bind request and stay-time
 * reporting. parseArguments copies intent extras into fields, initViews applies them to the title
 * bar, and loadContent either loads the URL with an optional Referer or renders HTML read from
 * LocalStorage under htmlKey. Public entry points such as startPickWithQuality and
 * showPhotoSourceDialog launch pickers whose results return through onActivityResult, go to
 * WebArchiveHelper for upload, and come back to the page as a JavaScript call. Back navigation
 * first walks the web history before leaving the activity.
 */
package com.norvarel.qukan.view.activity;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppConfig;
import com.norvarel.qukan.app.AppContext;
import com.norvarel.qukan.helper.WebArchiveHelper;
import com.norvarel.qukan.report.StatsReporter;
import com.norvarel.qukan.storage.LocalStorage;
import com.norvarel.qukan.time.ServerClock;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.model.json.WeiXinKeyModel;
import com.norvarel.qukan.utils.BitmapSaver;
import com.norvarel.qukan.utils.BottomBarHelper;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.ScreenUtils;
import com.norvarel.qukan.utils.SpUtils;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.http.HttpClient;
import com.norvarel.qukan.widgets.CustomWebView;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements BottomBarHelper.PlayerEventListener, HttpClient.RequestCallback {

    /**
     * Extra keys read in parseArguments; the HTML key is private, so callers outside this class
     * supply stored HTML only through startWithHtmlKey.
     */
    public static final String EXTRA_VISIBLE_CLOSE = "field_visible_close";
    public static final String EXTRA_CLOSE_TEXT = "field_close_text";
    public static final String EXTRA_NEED_TRACE = "field_need_trace";
    public static final String EXTRA_REFERER = "Referer";
    public static final String EXTRA_BACK_QK = "back_qk";
    private static final String EXTRA_HTML_KEY = "field_html_key";

    /**
     * Request code that onActivityResult matches to hand a file chooser result to
     * filePathCallback.
     */
    public final static int REQUEST_CODE_FILE_CHOOSER = 1632;
    public static final int REQUEST_CODE_WEB_LAUNCH = 1633;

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

    /**
     * Page address; it is also the base URL when stored HTML is rendered and the fallback for
     * getPageName, and onNewIntent can replace it.
     */
    private String url;
    private String title;
    private String closeText;
    private String backQkText;
    private String menuName;
    private String referer;
    /**
     * When non-empty, loadContent reads the page HTML from LocalStorage under this key instead of
     * fetching url.
     */
    private String htmlKey;
    /**
     * Only decides whether the clear button is shown in initViews.
     */
    private String webForm;

    /**
     * Server time of the last onResume; 0 means no pending interval, so each resume is reported at
     * most once.
     */
    private long resumeTime;

    private Bundle extras;

    /**
     * Web chooser callback from setFilePathCallback; it is nulled after each delivery so every
     * chooser receives exactly one answer.
     */
    private ValueCallback filePathCallback;
    private boolean visibleClose = false;
    /**
     * Honored only when the trace preference switch is on, and cleared on the first page start so
     * the script is injected once per activity.
     */
    private boolean needTrace;

    /**
     * Requested quality from 1 to 100 set by startPickWithQuality; 0 means none, and it is reset
     * to 0 after one scaled pick.
     */
    private int imageQuality;

    /**
     * Camera output file, set when the camera is launched and read back by onPhotoCaptured.
     */
    protected File photoFile;
    /**
     * True after showPhotoSourceDialog and false after startPickWithQuality; while true, gallery
     * images are uploaded without downscaling.
     */
    boolean filePickerShowing = false;

    @Override
    public int getPageId() {
        return 4030;
    }

    @Override
    public void parseArguments() {
        // With no extras every field keeps its default, and loadContent then finishes because url
        // is empty.
        extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("field_url");
            visibleClose = extras.getBoolean(EXTRA_VISIBLE_CLOSE, false);
            if (extras.containsKey(EXTRA_CLOSE_TEXT)) {
                closeText = extras.getString(EXTRA_CLOSE_TEXT);
            }
            if (extras.containsKey(EXTRA_BACK_QK)) {
                backQkText = extras.getString(EXTRA_BACK_QK);
            }
            if (extras.containsKey("field_title")) {
                title = extras.getString("field_title");
            }
            if (extras.containsKey("key_person_item_click")) {
                menuName = extras.getString("key_person_item_click");
            }
            // The trace extra counts only when the stored switch is on; otherwise needTrace stays
            // false whatever the caller sent.
            boolean isNeedTrace = (boolean) SpUtils.get(this, "key_cpc_trace_switch", false);
            if (isNeedTrace) {
                needTrace = extras.getBoolean(EXTRA_NEED_TRACE, false);
            }
            if (extras.containsKey(EXTRA_REFERER)) {
                referer = extras.getString(EXTRA_REFERER);
            }
            if (extras.containsKey(EXTRA_HTML_KEY)) {
                htmlKey = extras.getString(EXTRA_HTML_KEY);
            }
            webForm = extras.getString("web_form");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {
        // An empty title leaves the layout text; the close button is INVISIBLE, keeping its space,
        // unless the caller asked for it.
        if (!TextUtils.isEmpty(title)) {
            mTextTitle.setText(title);
        }
        if (!TextUtils.isEmpty(closeText)) {
            awebTextClose.setText(closeText);
        }
        awebTextClose.setVisibility(visibleClose ? View.VISIBLE : View.INVISIBLE);
        // A return-text extra swaps the normal back view for the text button, which also closes
        // the activity.
        if (!TextUtils.isEmpty(backQkText)) {
            webTextBackQK.setText(backQkText);
            webTextBackQK.setVisibility(View.VISIBLE);
            findViewById(R.id.view_title_back).setVisibility(View.GONE);
        }
        // Hidden by default and shown only for three webForm values whose pages handle
        // clientClear.
        mTextClear.setVisibility(View.GONE);
        if ("browsing_history".equals(webForm) || "information".equals(webForm)
                || "my_comment".equals(webForm)) {
            mTextClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only url and title are refreshed from the new intent; referer, htmlKey and the other
        // fields keep the values from the first launch before reloading.
        if (intent == null) {
            return;
        }
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("field_url")) {
            url = bundle.getString("field_url");
        }
        if (bundle.containsKey("field_title")) {
            title = bundle.getString("field_title");
        }
        loadContent();
    }

    @Override
    public void bindListeners() {
        // Keeps the title bar in step with the document title at the start and end of each load;
        // an empty document title leaves the current text.
        customWebView.setOnLoadUrlListener(new CustomWebView.PageLoadListener() {
            @Override
            public void onPageStarted(String url) {
                if (customWebView != null) {
                    if (needTrace) {
                        needTrace = false;
                        // Builds a javascript: URL that defines a helper adding a script tag to
                        // the head and then calls it with the tracking script.
                        String scheme = "javascript:function appendScript(src) {var script = document.createElement(\"script\");script.type = \"text/javascript\";script.src = src;(document.head || document.getElementsByTagName(\"head\")[0]).appendChild(script);}appendScript(\"//cdn.tracking.example/trace/trace.js?auto=1\");";
                        customWebView.loadJavascript(scheme);
                    }
                    String webTitle = customWebView.getWebViewTitle();
                    if (!TextUtils.isEmpty(webTitle)) {
                        mTextTitle.setText(webTitle);
                    }
                }
            }

            @Override
            public void onPageFinished(String url) {
                if (customWebView != null) {
                    String webTitle = customWebView.getWebViewTitle();
                    if (!TextUtils.isEmpty(webTitle)) {
                        mTextTitle.setText(webTitle);
                    }
                }
            }

            @Override
            public void onPageError(String url) {

            }
        });
    }

    @Override
    public void loadContent() {
        // A missing URL closes the activity at once, since there is nothing to show.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            mTextTitle.setText(title);
            // Stored HTML uses url as both base URL and history URL so relative links resolve
            // against it; missing data shows a warning and closes the activity.
            if (!TextUtils.isEmpty(htmlKey)) {
                LocalStorage requestHelper = new LocalStorage();
                String htmlData = requestHelper.localRead(htmlKey);
                if (TextUtils.isEmpty(htmlData)) {
                    ToastUtils.showToast(getApplicationContext(), "内容获取失败", ToastUtils.ToastType.WARNING);
                    finish();
                } else {
                    customWebView.getWeb().loadDataWithBaseURL(url, htmlData, "text/html", "utf-8", url);
                }
            } else {
                customWebView.loadUrl(url, referer);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 9999 is the camera permission request made by showPhotoSourceDialog; once granted, the
        // camera is launched with 10001, which returns to onActivityResult.
        switch (requestCode) {
            case 9999: //拍照权限
                // An empty result array, such as from a cancelled request, counts as denial,
                // because allGranted alone would return true.
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    photoFile = ScreenUtils.takePhoto(this, 10001);
                } else {
                    ToastUtils.showToast(AppContext.getContext(), "拍照权限被拒绝！", ToastUtils.ToastType.ERROR);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 检测所有权限是否都已授权
     */
    private boolean allGranted(int[] grantResults) {
        // Stops at the first entry that is not granted; an empty array yields true.
        boolean result = true;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * 拍照成功，上传照片
     */
    private void onPhotoCaptured() {
        // Without external storage the user is told and nothing is uploaded; a null or missing
        // photo file returns silently.
        if (!ScreenUtils.hasSdCard()) {
            ToastUtils.showToast(getApplicationContext(), "未找到SD卡，无法存储照片", ToastUtils.ToastType.ERROR);
            return;
        }
        if (photoFile == null || !photoFile.exists()) {
            return;
        }
        // A photo with nonzero EXIF rotation is replaced by the rotated copy BitmapSaver writes,
        // so the uploaded file is upright.
        int rotation = BitmapSaver.getRotation(photoFile.getAbsolutePath());
        if (rotation != 0) {
            String newPath = BitmapSaver.rotateImage(photoFile.getAbsolutePath());
            photoFile = new File(newPath);
        }
        uploadFromUri(Uri.fromFile(photoFile));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On API 21+ the result goes out as a Uri array via onFileChooserResult; older versions
        // get a single Uri, or null when cancelled or not RESULT_OK.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (filePathCallback == null) {
                return;
            }
            Uri uri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
            if (Build.VERSION.SDK_INT >= 21) {
                onFileChooserResult(resultCode, data);
            } else {
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }
        } else if (requestCode == 10002) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String path = ScreenUtils.getPath(uri, this);
                if (path == null) {
                    return;
                }
                File imgFile = new File(path);
                if (!imgFile.exists()) {
                    return;
                }
                // Only picks from startPickWithQuality are scaled; dialog picks upload the
                // original file.
                if (!filePickerShowing) {
                    // Size in whole kilobytes; scaling starts above 150 KB or when a quality below
                    // 100 was requested.
                    long fileSize = imgFile.length() / 1024;
                    boolean specifyImageQuality = imageQuality > 0 && imageQuality < 100;
                    if (fileSize > 150 || specifyImageQuality) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap == null) {
                            return;
                        }
                        // Dividing each side by sqrt(size/150) divides the pixel count by
                        // size/150; for example 600 KB gives factor 2, so 4000x3000 becomes
                        // 2000x1500.
                        double operatorValue = Math.sqrt(fileSize / 150.0d);
                        if (specifyImageQuality) {
                            // A requested quality overrides the size factor: 25 gives sqrt(4) = 2,
                            // a quarter of the pixels; resetting it keeps the next pick
                            // unaffected.
                            operatorValue = Math.sqrt(100.0d / imageQuality);
                            imageQuality = 0;
                        }
                        int bitmapWidth = (int) Math.floor(bitmap.getWidth() / operatorValue);
                        int bitmapHeight = (int) Math.floor(bitmap.getHeight() / operatorValue);
                        Bitmap compressBmp = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
                        // The scaled bitmap is saved as a JPEG at quality 100 in IMAGE_DIR under a
                        // timestamp name, then the decoded original is recycled.
                        imgFile = BitmapSaver.saveBitmap(compressBmp, AppConfig.IMAGE_DIR, System.currentTimeMillis() + ".jpg", 100);
                        bitmap.recycle();
                    }
                }
                Uri newUri = Uri.fromFile(imgFile);
                uploadFromUri(newUri);
            }
        } else if (requestCode == 1009) {
//            微信登录绑定流程
            if (resultCode == RESULT_OK) {
                int sex = (Integer) SpUtils.get(this, "key_wx_sex", 1);
                UserModel userModel = StringUtils.getUser(this, userKey);

                String openId = (String) SpUtils.get(this, "key_wx_openid", "");
                String appId = StringUtils.getAppIds(this)[0];

                RequestParams scheme = RequestParams.create()
                        .append("app_id", appId)
                        .append("open_id", openId)
                        .append("token", DeviceUtils.getToken(this));
                if (userModel != null) {
                    scheme.append("nickname", userModel.getWxNickname())
                            .append("sex", sex)
                            .append("avatar", userModel.getAvatar());
                }
                HttpClient.request(this, 42, scheme.build(), this, true);
            }
        } else if (requestCode == 10001) {
            onPhotoCaptured();
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        return;
                    }
                    String shareData = extras.getString("key_web_need_token");
                    String callbackName = extras.getString("KEY_WEB_NEED_TOKEN_CALLBACK");
                    if (!TextUtils.isEmpty(shareData) && !TextUtils.isEmpty(callbackName)) {
                        String scheme = String.format(Locale.getDefault(), "javascript:" + callbackName + "(%s)", JSONObject.quote(shareData));
                        customWebView.loadJavascript(scheme);
                    }
                }
            }
        } else if (requestCode == 121) {
            // Missing data counts as a first bind. Result 120 shows the success text, 119 shows
            // nothing, and any other result shows the failure text.
            boolean isChange = data == null ? false : data.getBooleanExtra("key_is_change_bind_zfb", false);
            if (resultCode == 120) {
                ToastUtils.showToast(this, isChange ? "更换支付宝成功" : "支付宝绑定成功");
            } else if (resultCode != 119) {
                ToastUtils.showToast(this, isChange ? "更换支付宝失败" : "绑定支付宝失败", ToastUtils.ToastType.WARNING);
            }
        }
        // Every request code, handled or not, is also passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestResult(boolean isSucceed, int code, int reqId, String resp, Object attach) {
        // Only request 42 is handled here; other ids are ignored.
        if (reqId == 42) {//微信绑定
            handleWeixinBindResult(isSucceed, code, resp, attach);
        }
    }

    /**
     * 微信绑定的请求结果
     */
    private void handleWeixinBindResult(boolean isSucceed, int code, String resp, Object attach) {
        // Success needs both isSucceed and code 0. Code -159 saves the weixin_key from the data
        // object and asks the user to bind again; other failures show nothing, and parse errors
        // are only printed.
        if (isSucceed && code == 0) {
            ToastUtils.showToast(this, "微信绑定成功");
        } else if (code == -159) {
            try {
                JSONObject params = new JSONObject(resp).optJSONObject("data");
                if (params != null) {
                    String key = params.optString("weixin_key");
                    WeiXinKeyModel weiXinKeyModel = JsonUtils.fromJson(key, WeiXinKeyModel.class);
                    StringUtils.saveWeiXinKey(this, weiXinKeyModel);
                    ToastUtils.showToast(this, "绑定微信失败，请重新绑定");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 使用 Uri 上传
     */
    private void uploadFromUri(Uri uri) {
        // A new helper is made per upload; only a non-empty returned URL is passed to the page, so
        // failed uploads produce no callback.
        WebArchiveHelper mWebArchiveHelper = new WebArchiveHelper(this);
        mWebArchiveHelper.setCallback(new WebArchiveHelper.ArchiveCallback() {
            @Override
            public void onResult(String avatarUrl) {
                if (!TextUtils.isEmpty(avatarUrl)) {
                    callbackUploadedImage(avatarUrl);
                }
            }
        });
        mWebArchiveHelper.upload(uri);
    }

    /**
     * Multi-select items are collected from ClipData, but a single data string replaces them when
     * present; a cancel or missing intent delivers null. The callback is then cleared, and the
     * caller checks that it is set.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onFileChooserResult(int resultCode, Intent intent) {
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }
            if (dataString != null)
                result = new Uri[]{Uri.parse(dataString)};
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        // If the web view went back, the activity stays and the close button appears so the user
        // can leave in one tap; otherwise the normal back runs, and if it throws the activity
        // finishes.
        boolean isWebCanBack = customWebView.goBack();
        if (isWebCanBack) {
            awebTextClose.setVisibility(View.VISIBLE);
        } else {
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
        // Same history-first rule for the title-bar back button, without the exception fallback.
        boolean isWebCanBack = customWebView.goBack();
        if (isWebCanBack) {
            awebTextClose.setVisibility(View.VISIBLE);
        } else {
            super.onBack(v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (customWebView != null) {
            customWebView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the visible interval that reportStayDuration measures on pause.
        resumeTime = ServerClock.getInstance().currentTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportStayDuration();
    }

    private void reportStayDuration() {
        // Reports only when the launch carried a menu item name; the label is that name with a
        // fixed prefix, and resumeTime is zeroed afterwards.
        if (resumeTime > 0 && !TextUtils.isEmpty(menuName)) {
            long pauseTime = ServerClock.getInstance().currentTime();
            String lable = "memberinfo_menu_" + menuName;
            StatsReporter.reportDuration(this, resumeTime, pauseTime, lable, 0);
            resumeTime = 0L;
        }
    }

    /**
     * Must be set before the chooser is launched with REQUEST_CODE_FILE_CHOOSER, or the result is
     * dropped.
     */
    public void setFilePathCallback(ValueCallback callback) {
        filePathCallback = callback;
    }

    private void callbackUploadedImage(String imageUrl) {
        // The page must define __echos__.uploaderImage; the URL is passed as a quoted JSON string.
        String method = "javascript:__echos__.uploaderImage(%s);";
        String scheme = String.format(Locale.getDefault(), method, JSONObject.quote(imageUrl));
        customWebView.loadJavascript(scheme);
    }

    @OnClick(R.id.aweb_text_clear)
    public void onClearClick() {
        // Asks the page to clear its own list through its clientClear function.
        String scheme = "javascript:clientClear()";
        customWebView.loadJavascript(scheme);
    }

    @OnClick({R.id.aweb_text_close, R.id.tv_back_qk})
    public void onCloseClick() {
        finish();
    }

    /**
     * 根据图像质量加载本地图片
     *
     * @param quality 质量
     */
    public void startPickWithQuality(String quality) {
        // Clearing the flag routes the picked image through the scaling path; values outside 1 to
        // 100 leave imageQuality as it was.
        filePickerShowing = false;
        int value = StringUtils.toInt(quality);
        if (value > 0 && value <= 100) {
            imageQuality = value;
        }
        ScreenUtils.pickImage(this, 10002);
    }

    /**
     * 图片来源选择器
     */
    public void showPhotoSourceDialog(String code) {
        // Removes a leftover temp.jpg in IMAGE_DIR before a new choice is made.
        File file = new File(AppConfig.IMAGE_DIR, "temp.jpg");
        if (file != null && file.exists()) {
            file.delete();
        }
        String[] items = new String[]{"拍照", "从相册获取"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择方式")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choice 0 opens the camera, first requesting the permission on API 23+
                        // when it is missing; choice 1 opens the gallery with 10002.
                        if (which == 0) {
                            if (Build.VERSION.SDK_INT >= 23
                                    && ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(WebActivity.this,
                                        new String[]{Manifest.permission.CAMERA}, 9999);
                            } else {
                                photoFile = ScreenUtils.takePhoto(WebActivity.this, 10001);
                            }
                        } else if (which == 1) {
                            ScreenUtils.pickImage(WebActivity.this, 10002);
                        }
                    }
                }).show();
        // Set right after the dialog is shown, so a gallery pick made from it uploads unscaled.
        filePickerShowing = true;
    }

    /**
     * With start false the intent is only built and returned, leaving the caller to launch it, for
     * example for a result.
     */
    public static Intent newIntent(Context context, Bundle params, boolean start) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(params);
        if (start) {
            context.startActivity(intent);
        }
        return intent;
    }

    /**
     * Launch helpers each put the URL under the key parseArguments reads, plus an optional Referer
     * or HTML key.
     */
    public static void startWithReferer(Context context, String url, String referer) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        bundle.putString(EXTRA_REFERER, referer);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startWithHtmlKey(Context context, String url, String htmlKey) {
        Intent intent = new Intent(context, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        bundle.putString(EXTRA_HTML_KEY, htmlKey);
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
    public String getPageName() {
        String pageName;
        boolean showActivity = false;
        if (customWebView != null && customWebView.getWeb() != null) {
            String webUrl = customWebView.getWeb().getUrl();
            pageName = TextUtils.isEmpty(webUrl) ? url : webUrl;
        } else {
            pageName = url;
        }
        if (!TextUtils.isEmpty(pageName)) {
            showActivity = pageName.contains("/activity/");
        }
        pageName = showActivity ? "activity" : "global";
        return pageName;
    }
}
