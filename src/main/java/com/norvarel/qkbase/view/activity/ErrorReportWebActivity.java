/*
 * Uploads a snapshot of the web page on screen, together with app and device details, as an error
 * report. Tapping the upload button disables it and saves the page as a web archive. The archive
 * path comes back through onReceiveValue and is uploaded by FileUploader. The uploader's reply is
 * folded into a report message posted through RequestManager, and its answer arrives in
 * onResponse. A failure at any step re-enables the button so the user can retry, while a
 * successful post closes this screen and opens MainActivity.
 */
package com.norvarel.qkbase.view.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.card.FileUploader;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.Arrays;

public class ErrorReportWebActivity extends WebActivity implements ValueCallback, RequestManager.ResponseListener {


    @BindView(R.id.aweb_btn_upload)
    Button mAwebBtnUpload;

    /**
     * Page address passed in by the launching intent under "field_error_url"; it stays null when
     * the extra is missing and then shows up as "null" in the report text.
     */
    private String errorUrl;

    // Receives the path of the saved web archive
    @Override
    public void onReceiveValue(Object imgPath) {
        // The WebView delivers the saved archive's path here once saving ends, and it goes
        // straight on to the upload step.
        sendImageToJs((String) imgPath);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_error_report_web;
    }

    @Override
    public int getPageId() {
        return 4038;
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            errorUrl = bundle.getString("field_error_url");
        }
    }

    @OnClick(R.id.aweb_btn_upload)
    public void onUpload() {
        // Disabling the button first stops a second tap from starting a parallel save and upload
        // while this one is still running.
        updateUploadButton(false, "上传中");

        // With autoname set to true and a directory ending in a slash, the WebView picks the file
        // name itself and reports the chosen path to onReceiveValue.
        customWebView.getWeb().saveWebArchive(AppConstants.WEB_ARCHIVE_DIR + "/", true, this);
    }

    public void sendImageToJs(String filePath) {
        // Handles a save that produced no file: the user is asked to retry after the page finishes
        // loading, and the button is restored.
        if (!AppUtils.isFileExists(filePath)) {
            ToastUtils.showToast(getApplicationContext(), "存储当前页面失败，请加载完成后重试", ToastUtils.ToastType.ERROR);
            updateUploadButton(true, "点击立即上传");
            return;
        }

        FileUploader fileUploader = new FileUploader(this);
        fileUploader.setListener(new FileUploader.UploadCallback() {
            @Override
            public void onUploaded(String msg) {
                // An empty reply from the uploader counts as failure and only restores the button;
                // otherwise the reply becomes the first field of the report.
                if (TextUtils.isEmpty(msg)) {
                    updateUploadButton(true, "点击立即上传");
                    return;
                }

                uploadReport(msg);
            }
        });
        fileUploader.uploadPath(filePath);
    }

    private void uploadReport(String uploadMsg) {
        // Arrays.toString joins the fields as "[a, b, ...]" and prints null entries as "null"; for
        // example, upload reply "img1", url "u" and version "2.0" start the text "[img1, u, 2.0,
        // ...".
        String msg = Arrays.toString(new String[]{uploadMsg, errorUrl, DeviceUtils.getVersionName(), Build.BRAND + " " + Build.DEVICE + " " + Build.MODEL, DeviceUtils.getVersionCode() + "",
                DeviceUtils.getDeviceCode((Context) this)});

        ParamsBuilder params = ParamsBuilder.create();
        params.add("url", "")
                .add("msg", msg)
                .add("type", 2)
                .add("image", "")
                .add("group_id", 9)
                .add("tag_id", 901);
        String deviceSign = DeviceUtils.getToken(this);
        // The token is added only when one exists, so the request otherwise omits that field.
        if (!TextUtils.isEmpty(deviceSign)) {
            params.add("token", deviceSign);
        }
        RequestManager.postDataWithDialog(this, 63, params.getPairs(), this, true);
    }

    @Override
    public void onResponse(boolean success, int type, int id, String msg, Object resultObj) {
        // The binding sets this field to null on unbind, so a reply that arrives after the screen
        // is torn down changes nothing.
        if (mAwebBtnUpload != null) {
            updateUploadButton(true, "点击立即上传");

            if (success && type == 0) {
                ToastUtils.showToast(getApplicationContext(), "上传成功!");
                finish();
                startActivity(MainActivity.class);
            } else {
                ToastUtils.showToast(getApplicationContext(), "上传失败!请检查网络后重试", ToastUtils.ToastType.ERROR);
            }
        }
    }

    private void updateUploadButton(boolean enable, String text) {
        if (mAwebBtnUpload != null) {
            mAwebBtnUpload.setEnabled(enable);
            mAwebBtnUpload.setText(text);
        }
    }
}
