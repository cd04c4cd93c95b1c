package com.norvarel.qkbase.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.norvarel.qukan.event.ScannerResultEvent;
import com.norvarel.qukan.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫一扫: 用相机拍下二维码, 识别出的内容以 ScannerResultEvent 发出, 然后关闭
 */
public class ScannerActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;

    public static Intent createIntent(Context context, boolean isStartActivity) {
        Intent intent = new Intent(context, ScannerActivity.class);
        if (isStartActivity) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return intent;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void initSlide() {
    }

    @Override
    public void doAfterInit() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, "没有可用的相机", ToastUtils.ToastType.WARNING);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Object photo = data.getExtras().get("data");
            if (photo instanceof Bitmap) {
                String result = decode((Bitmap) photo);
                if (result != null) {
                    EventBus.getDefault().post(new ScannerResultEvent(result));
                } else {
                    ToastUtils.showToast(this, "未识别到二维码", ToastUtils.ToastType.WARNING);
                }
            }
        }
        finish();
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
