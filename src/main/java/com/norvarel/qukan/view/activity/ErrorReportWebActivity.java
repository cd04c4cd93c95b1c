/*
 * Lets the user send an error report along with a saved copy of the current web page. A tap on
 * upload disables the button and saves the page as a web archive, with this activity as the
 * callback. The saved path goes to WebArchiveHelper, and a non-empty result is posted with the
 * error URL and device details. Success finishes the screen and opens MainActivity; every failure
 * step re-enables the button.
 */
package com.norvarel.qukan.view.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppConfig;
import com.norvarel.qukan.helper.WebArchiveHelper;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.http.HttpClient;

import java.util.Arrays;

public class ErrorReportWebActivity extends WebActivity implements ValueCallback, HttpClient.RequestCallback {

    @BindView(R.id.aweb_btn_upload)
    Button mAwebBtnUpload;

    private String errorUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_error_report_web;
    }

    @Override
    public int getPageId() {
        return 4038;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, errorUrl stays null and appears as "null" in the report text.
            errorUrl = bundle.getString("field_error_url");
        }
    }

    @OnClick(R.id.aweb_btn_upload)
    public void onUpload() {
        setUploadButton(false, "上传中");
        // With autoname true, the path is treated as a directory. The chosen file name, or null on
        // failure, comes back through onReceiveValue.
        customWebView.getWeb().saveWebArchive(AppConfig.WEB_ARCHIVE_DIR + "/", true, this);
    }

    @Override
    public void onReceiveValue(Object o) {
        callbackUploadedImage((String) o);
    }

    public void callbackUploadedImage(String path) {
        // An invalid path means the page could not be saved, so the user is asked to wait for
        // loading and retry.
        if (!StringUtils.isValid(path)) {
            ToastUtils.showToast(getApplicationContext(), "存储当前页面失败，请加载完成后重试", ToastUtils.ToastType.ERROR);
            setUploadButton(true, "点击立即上传");
            return;
        }
        WebArchiveHelper helper = new WebArchiveHelper(this);
        helper.setCallback(new WebArchiveHelper.ArchiveCallback() {
            @Override
            public void onResult(String str) {
                // An empty result from the helper restores the button without a message.
                if (TextUtils.isEmpty(str)) {
                    setUploadButton(true, "点击立即上传");
                } else {
                    sendReport(str);
                }
            }
        });
        helper.upload(path);
    }

    private void sendReport(String image) {

        // Order: upload result, error URL, OS release, brand device model, SDK version, app
        // version. Arrays.toString turns this into text such as "[a, b, c, ...]".
        String[] params = {image, errorUrl, DeviceUtils.getOsRelease(), Build.BRAND + " " + Build.DEVICE + " " + Build.MODEL, "" + DeviceUtils.getSdkVersion(), DeviceUtils.getAppVersion((Context) this)};

        String parse = Arrays.toString(params);

        RequestParams rp = RequestParams.create();
        rp.put("url", "")
                .put("msg", parse)
                .put("type", 2)
                .put("image", "")
                .put("group_id", 9)
                .put("tag_id", 901);

        String token = DeviceUtils.getToken(this);
        // The token is sent only when one is stored.
        if (!TextUtils.isEmpty(token)) {
            rp.put("token", token);
        }
        HttpClient.request(this, 63, rp.build(), this, true);
    }

    @Override
    public void onRequestResult(boolean isSuccess, int resultCode, int requestType, String message, Object data) {
        // A null button means the views were unbound, so a late response is ignored.
        if (mAwebBtnUpload == null) {
            return;
        }
        setUploadButton(true, "点击立即上传");
        // The upload counts as done only when the request succeeds and the result code is 0.
        if (isSuccess && resultCode == 0) {
            ToastUtils.showToast(getApplicationContext(), "上传成功!");
            finish();
            openActivity(MainActivity.class);
        } else {
            ToastUtils.showToast(getApplicationContext(), "上传失败!请检查网络后重试", ToastUtils.ToastType.ERROR);
        }
    }

    /**
     * Null-guarded like onRequestResult, so calls after unbinding do nothing.
     */
    private void setUploadButton(boolean isEnable, String text) {
        if (mAwebBtnUpload == null) {
            return;
        }
        mAwebBtnUpload.setEnabled(isEnable);
        mAwebBtnUpload.setText(text);
    }
}
