/*
 * Builds a share picture in the background: it loads a base image from imageUrl, falling back to a
 * bundled asset, copies it onto a new ARGB_4444 bitmap, and draws either watermark text or a QR
 * code of qrContent. onPostExecute then writes the picture to sourcePath, or to a file named share
 * in the cache directory, recycles it, closes any progress dialog and calls the Callback. The
 * constructors all lead into the four-argument one, and the watermark constructor leaves qrContent
 * empty and takes its base image from the watermark.
 */
package com.norvarel.qukan.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.norvarel.qkbase.view.dialog.ProgressWrapperDialog;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.model.WaterMarkModel;
import com.norvarel.qukan.utils.FileUtils;
import com.norvarel.qukan.utils.ImageSaver;
import com.norvarel.qukan.utils.QrCodeGenerator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 二维码生成并叠加到分享的背景上
 */
public class ShareImageTask extends RxAsyncTask<String, Void, Bitmap> {
    private String imageUrl;
    private String qrContent;  //二维码内容
    private Context context;
    private ProgressWrapperDialog progressDialog;
    private Callback callback;
    private boolean showProgress;  // 进度条
    /**
     * True when the bundled asset was tried because no base image loaded; passed on to onSuccess.
     */
    private boolean usedFallback;
    private String sourcePath;  // 生成图片的保存路径
    private int[] qrOffset;  //二维码基于背景的偏移量
    private int qrSize;   //二维码的大小
    private WaterMarkModel watermark;

    /**
     * Shows no progress dialog; QR placement falls back to the defaults set in doInBackground.
     */
    public ShareImageTask(Context context, String qrContent, String imageUrl) {
        this(context, qrContent, imageUrl, false);
    }

    public ShareImageTask(Context context, String qrContent, String imageUrl, String sourcePath, int[] qrOffset, int qrSize, boolean showProgress) {
        this(context, qrContent, imageUrl, showProgress);
        this.sourcePath = sourcePath;
        this.qrOffset = qrOffset;
        this.qrSize = qrSize;
    }

    /**
     * waterMark must be non-null, since its background is read before any field is set.
     */
    public ShareImageTask(Context context, WaterMarkModel waterMark, String sourcePath, boolean showProgress) {
        this(context, "", waterMark.getBackground(), showProgress);
        this.sourcePath = sourcePath;
        watermark = waterMark;

    }

    public ShareImageTask(Context context, String qrContent, String imageUrl, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
        this.imageUrl = imageUrl;
        this.qrContent = qrContent;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * A dialog is shown only when showProgress is set and the target file does not exist yet, so
     * regenerating an existing picture runs without one.
     */
    @Override
    protected void onPreExecute() {
        String path = AppConstants.defaultImagePath;
        if (!TextUtils.isEmpty(sourcePath)) {
            path = sourcePath;
        }

        File file = new File(path);
        if (!file.exists()) {
            if (showProgress) {
                progressDialog = ProgressWrapperDialog.showProgress(context, "图片处理中", "请稍等", false, false);
            }
        }
    }


    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap srcBitmap = null;
        //加载底图
        if (!TextUtils.isEmpty(imageUrl)) {
            srcBitmap = ImageLoader.with(context).load(imageUrl).getBitmap();
        }
        // The asset stream is closed in a finally even if decoding fails; usedFallback is set
        // whether or not the asset decoded.
        if (srcBitmap == null) {
            try {
                InputStream in = context.getAssets().open("img_share_default.jpg");
                try {
                    srcBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            usedFallback = true;
            if (srcBitmap == null)
                return null;
        }

        Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);

        if (dstBitmap == null) {
            MobclickAgent.reportError(QKApp.getInstance(), "create srcBitmap failed");
            return null;
        }

        Paint dstPaint = new Paint();
        Canvas dstCanvas = new Canvas(dstBitmap);
        dstCanvas.drawBitmap(srcBitmap, 0, 0, dstPaint);
        // Without an explicit offset, as with every constructor except the seven-argument one, a
        // fixed default offset and size are used.
        if (qrOffset == null) {  //是否有偏移值
            qrOffset = new int[]{140, 401};
            qrSize = 280;
        }
        if (watermark != null) {
            // pos holds the text's x and y baseline position and its text size; color holds the
            // red, green and blue components.
            int[] pos = watermark.getPos();
            int[] color = watermark.getColor();
            dstPaint.setColor(Color.rgb(color[0], color[1], color[2]));
            dstPaint.setTextSize(pos[2]);
            dstPaint.setAntiAlias(true);
            dstCanvas.drawText(watermark.getWord(), pos[0], pos[1], dstPaint);
        } else {
            Bitmap qrBitmap = QrCodeGenerator.createQrCode(qrContent, qrSize, qrSize);
            if (qrBitmap == null) {
                MobclickAgent.reportError(QKApp.getInstance(), "create QRCode failed");
                return null;
            }
            // The scale factors stretch the generated code to exactly qrSize, e.g. a 140 px code
            // with qrSize 280 gives sx = 2.0.
            float sx = qrSize * 1.0F / qrBitmap.getWidth();
            float sy = qrSize * 1.0F / qrBitmap.getHeight();
            Bitmap scaleBitmap = FileUtils.scaleBitmap(qrBitmap, sx, sy);

            qrBitmap = scaleBitmap;

            // The centring term absorbs small size differences after scaling, e.g. a 270 px result
            // in a 280 px slot shifts right and down by 5 px.
            dstCanvas.drawBitmap(qrBitmap, qrOffset[0] + (qrSize - qrBitmap.getWidth()) / 2, qrOffset[1] + (qrSize - qrBitmap.getHeight()) / 2, dstPaint);
            qrBitmap.recycle();
        }
        dstCanvas.save();
        return dstBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // On failure the dialog is cancelled and onFailed is called; nothing is written.
        if (bitmap == null) {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            if (callback != null)
                callback.onFailed();
        } else {
            String path = AppConstants.cacheDir;
            String fileName = "share";
            //打开输出流将图片数据填入文件中
            if (!TextUtils.isEmpty(sourcePath)) {
                // The last slash splits sourcePath into folder and name, e.g. "/a/b/c.png" gives
                // "/a/b" and "c.png"; a path with no slash, or with one only at index 0, keeps the
                // cache directory and the name share.
                int prefixIndex = sourcePath.lastIndexOf("/");
                if (prefixIndex > 0) {
                    path = sourcePath.substring(0, prefixIndex);
                    fileName = sourcePath.substring(prefixIndex + 1);
                }
            }
            ImageSaver.saveToFile(path, fileName, bitmap);
            // The bitmap is recycled after saving, so the saved file is the only output.
            bitmap.recycle();

            if (context != null) {
                try {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (callback != null)
                callback.onSuccess(usedFallback);
        }
    }

    public interface Callback {
        void onFailed();

        void onSuccess(boolean usedFallback);
    }
}
