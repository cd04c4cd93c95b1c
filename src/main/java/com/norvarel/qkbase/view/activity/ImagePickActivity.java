/*
 * Base for pages that take a photo from the camera or the gallery and then crop it.
 * onActivityResult sends both kinds of result to CropperActivity, with the image as EXTRA_OUTPUT
 * under REQUEST_CROP. The crop result's "uri" extra then reaches the subclass through
 * onPhotoCropped. Camera results are read from photoFile, which the subclass must have set.
 */
package com.norvarel.qkbase.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.FileUtils;
import com.norvarel.qukan.utils.ToastUtils;

import java.io.File;

public abstract class ImagePickActivity extends BaseActivity {
    // 照相
    public static final int REQUEST_CAMERA = 10001;
    // 相册
    public static final int REQUEST_GALLERY = 10002;
    //裁切
    public static final int REQUEST_CROP = 10000;

    protected File photoFile;

    @Override
    public int getPageCmd() {
        // Overrides getPageCmd directly, so getPageId is not consulted for this page's statistics.
        return 4027;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the request code and the returned intent are examined; resultCode is not read.
        if (requestCode == REQUEST_GALLERY) {
            handleGalleryResult(intent);
        } else if (requestCode == REQUEST_CAMERA) {
            handleCameraResult();
        } else if (requestCode == REQUEST_CROP) {
            // Without a result intent, the toast tells a missing read-storage permission apart
            // from an image that could not be found.
            if (intent != null) {
                Uri uri = intent.getParcelableExtra("uri");
                onPhotoCropped(uri);
            } else {
                if (ContextCompat.checkSelfPermission(ImagePickActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showToast(getApplicationContext(), "没有读取照片权限", ToastUtils.ToastType.WARNING);
                } else {
                    ToastUtils.showToast(getApplicationContext(), "找不到照片", ToastUtils.ToastType.WARNING);
                }
            }
        }
    }

    private void handleCameraResult() {
        // 拍照返回
        if (!AndroidUtils.isSdCardMounted()) {
            ToastUtils.showToast(getApplicationContext(), "未找到SD卡，无法存储照片", ToastUtils.ToastType.ERROR);
        } else {
            if (photoFile != null && photoFile.exists()) {
                // 照片有旋转角度时换用处理后的文件
                int degree = FileUtils.getImageDegree(photoFile.getAbsolutePath());
                String zippedFilePath;
                if (degree != 0) {
                    zippedFilePath = FileUtils.rotateImage(photoFile.getAbsolutePath());
                    photoFile = new File(zippedFilePath);
                }

                startCrop(Uri.fromFile(photoFile));
            }
        }
    }

    private void handleGalleryResult(Intent intent) {
        //相册返回
        Uri uri = null;
        if (intent != null && intent.getData() != null) {
            uri = intent.getData();
            // When the Uri cannot be resolved to a file path, nothing is cropped and no message is
            // shown.
            String filePath = AndroidUtils.getPathFromUri(uri, this);
            if (filePath != null) {
                startCrop(Uri.fromFile(new File(filePath)));
            }
        }
    }


    private void startCrop(Uri uri) {
        Intent intent = new Intent(this, CropperActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CROP);
    }


    protected abstract void onPhotoCropped(Uri uri);
}
