/*
 * Shows the image at the Uri passed in the "output" extra inside a crop view, decoded with its
 * width capped near 1024 pixels. A tap on the crop button saves the cropped region as a JPEG and
 * returns its file Uri under the "uri" extra. doBeforeInit must set sourceUri before initWidgets
 * reads it. initContentView must have found cropImageView and cropButton before initWidgets and
 * setListener use them.
 */
package com.norvarel.qkbase.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.norvarel.qukan.R;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.utils.ImageSaver;
import com.norvarel.qukan.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CropperActivity extends BaseActivity implements View.OnClickListener {

    private Uri sourceUri;
    private Uri resultUri;
    private CropImageView cropImageView;
    private View cropButton;
    private File croppedFile;

    @Override
    public int getPageId() {
        return 4028;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void doBeforeInit() {
        // Without this extra, sourceUri stays null and initWidgets closes the screen at once.
        if (getIntent().hasExtra("output")) {
            sourceUri = getIntent().getParcelableExtra("output");
        }
    }

    @Override
    public void initWidgets() {
        if (sourceUri == null) {
            finish();
        } else {
            try {
                BitmapFactory.Options ops = new BitmapFactory.Options();

                // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
                ops.inPreferredConfig = Bitmap.Config.RGB_565;
                // The first pass only fills outWidth and outHeight, without allocating pixels. The
                // real decode opens a second stream because this one is consumed.
                ops.inJustDecodeBounds = true;
                InputStream boundsStream = getContentResolver().openInputStream(sourceUri);
                try {
                    BitmapFactory.decodeStream(boundsStream, null, ops);
                } finally {
                    closeQuietly(boundsStream);
                }

                // downscale images wider than 1024px
                if (ops.outWidth > 1024) {
                    // Example: an outWidth of 3000 gives ceil(3000 / 1024) = ceil(2.93) = 3. A
                    // width of exactly 1024 is not greater, so it keeps full size.
                    ops.inSampleSize = (int) Math.ceil(ops.outWidth * 1.0 / 1024);
                }

                ops.inJustDecodeBounds = false;
                InputStream imageStream = getContentResolver().openInputStream(sourceUri);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(imageStream, null, ops);
                } finally {
                    closeQuietly(imageStream);
                }
                cropImageView.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                finish();
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setListener() {
        cropButton.setOnClickListener(this);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_header_cropper);
        cropImageView = (CropImageView) findViewById(R.id.acropper_cropview);
        cropButton = findViewById(R.id.btn_acropper);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_acropper:
                cropImage();
                break;
        }
    }

    /**
     * Falls back to the source Uri when the crop view yields no bitmap. If cropping or saving
     * throws, only a warning toast is shown and the screen stays open with no result set.
     */
    private void cropImage() {
        try {
            Bitmap croppedBitmap = cropImageView.getCroppedImage();
            if (croppedBitmap != null) {

                // The file name is the current time in milliseconds, so each crop gets its own
                // file in the image directory.
                croppedFile = new File(ImageSaver.saveToFile(AppConstants.IMAGE_DIR, System.currentTimeMillis() + ".jpg", croppedBitmap));
                resultUri = Uri.fromFile(croppedFile);
            } else {
                resultUri = sourceUri;
            }
        } catch (Exception e) {
            resultUri = sourceUri;
            ToastUtils.showToast(getApplicationContext(), "裁剪发生错误", ToastUtils.ToastType.WARNING);
            return;
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("uri", resultUri);
        // The caller reads the chosen Uri from the "uri" extra; the result code passed is 0.
        setResult(0, resultIntent);

        finish();
        cropImageView.setImageBitmap(null);
    }

    /**
     * Closes a stream, skipping null and swallowing IOException, so a failed close in a finally
     * block cannot replace the decode's own outcome.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
