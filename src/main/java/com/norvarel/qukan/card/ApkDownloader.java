/*
 * Downloads an APK described by an InnerDownloadModel into the download directory, shows it in an
 * ongoing notification, then checks the file's md5 and hands it to the installer. startDownload
 * either goes straight to that check when the target file already exists, or loads the
 * notification icon off the main thread, posts the notification and asks RequestManager to
 * download, with this object receiving both progress and result callbacks. apkPath, the
 * notification and lastProgress are shared across these callbacks, and the check and install
 * always run through the handler.
 */
package com.norvarel.qukan.card;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.app.AppConstants;
import com.norvarel.qukan.lib.imageloader.ImageLoader;
import com.norvarel.qukan.model.InnerDownloadModel;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.Md5Utils;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.network.RequestManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApkDownloader implements RequestManager.DownloadResultListener, RequestManager.ProgressListener {

  public static final int MAX_VALUE = Integer.MAX_VALUE;

  private static final int MSG_CHECK_FILE = 0;

  private static final int MSG_FAILED = 1;

  private Context context;

  private InnerDownloadModel downloadModel;

  private Bitmap largeIcon = null;

  private String apkPath = AppConstants.DOWNLOAD_DIR + "/";

  private Intent intent;

  private PendingIntent pendingIntent;

  private NotificationManager notificationManager;

  private Notification notification;

  /**
   * Created without a Looper argument, so it binds to the Looper of the thread that constructs
   * this object, and results posted from onResponse are handled there. Any message other than
   * MSG_CHECK_FILE is treated as a failure.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_CHECK_FILE:
          // a file whose md5 does not match is removed and downloaded again
          if (!TextUtils.isEmpty(downloadModel.getMd5())
              && !downloadModel.getMd5().equalsIgnoreCase(Md5Utils.md5OfFile(apkPath))) {
            // An empty md5 skips the check and installs whatever file is present. handleFailure
            // also shows the failure toast and cancels the notification before the retry starts.
            handleFailure();
            startDownload();
            return;
          }
          DeviceUtils.installApk(context, new File(apkPath));
          if (notificationManager != null) {
            notificationManager.cancel(downloadModel.getNotifyId());
          }
          break;
        default:
          handleFailure();
          break;
      }
    }
  };

  private RemoteViews remoteViews;

  public ApkDownloader(Context context, InnerDownloadModel downloadModel) {
    this.context = context;
    this.downloadModel = downloadModel;
  }

  public void startDownload() {
    // The file is named after the model's title, so two models with the same title share one path.
    apkPath = AppConstants.DOWNLOAD_DIR + "/" + downloadModel.getTitle() + ".apk";
    final File apkFile = new File(apkPath);
    if (!apkFile.exists()) {
      // load the icon first, then show the notification and start the download
      io.reactivex.Observable.just(downloadModel.getImgUrl() == null ? "" : downloadModel.getImgUrl()).observeOn(io.reactivex.schedulers.Schedulers.newThread()).map(new io.reactivex.functions.Function() {
        @Override
        public Object apply(Object imgUrl) throws Exception {
          return loadBitmap((String) imgUrl);
        }

        // Runs on a new thread because the image loader call blocks. When no bitmap is obtained
        // this returns null, which RxJava 2's map rejects with a NullPointerException, so that
        // case reaches onError and the notification is built with a null icon.
        public Bitmap loadBitmap(String imgUrl) throws Exception {
          Bitmap bmp = null;
          if (!TextUtils.isEmpty(imgUrl)) {
            Bitmap _bmp = ImageLoader.with(context).load(imgUrl).getBitmap();
            if (_bmp != null) {
              bmp = _bmp;
            }
          }
          return bmp;
        }
      }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        }

        @Override
        public void onNext(Object bitmap) {
          onBitmapReady((Bitmap) bitmap);
        }

        @Override
        public void onError(Throwable e) {
          onBitmapReady(null);
        }

        @Override
        public void onComplete() {
        }

        // Runs on the main thread whether or not the icon loaded; the notification is ongoing so
        // it stays during the download, and tapping it opens MainActivity.
        public void onBitmapReady(Bitmap bitmap) {
          largeIcon = bitmap;
          intent = new Intent(context, MainActivity.class);
          pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
          NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
          builder.setSmallIcon(R.mipmap.ic_launcher);
          builder.setContent(buildRemoteViews(context, downloadModel, largeIcon));
          builder.setContentIntent(pendingIntent);
          builder.setOngoing(true);
          builder.setPriority(Notification.PRIORITY_MAX);
          notification = builder.build();
          notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
          notificationManager.notify(downloadModel.getNotifyId(), notification);
          try {
            // The empty file exists from here on, so a startDownload call made while this download
            // runs finds it and goes to the md5 check instead.
            apkFile.createNewFile();
          } catch (IOException e) {
            e.printStackTrace();
          }
          downloadModel.setProgress(0);
          // Resetting lastProgress lets a retry report progress from zero instead of staying
          // behind the previous attempt's threshold.
          lastProgress = 0;
          downloadFile(downloadModel.getDownUrl());
        }

      });
    } else {
      Message.obtain(handler, MSG_CHECK_FILE).sendToTarget();
    }
  }

  public RemoteViews buildRemoteViews(Context context, InnerDownloadModel model, Bitmap src) {
    return remoteViews;
  }

  /**
   * Deletes any partial or rejected APK at apkPath, cancels the notification if one was posted,
   * and tells the user the download failed.
   */
  private void handleFailure() {
    File file = new File(apkPath);
    if (file.exists()) {
      file.delete();
    }
    if (notificationManager != null) {
      notificationManager.cancel(downloadModel.getNotifyId());
    }
    ToastUtils.showToast(context, "下载失败");
  }

  private float lastProgress;

  @Override
  public void onProgress(float progress, long downloadedBytes) {
    // Progress arrives as a fraction and is scaled to percent, and only a rise of more than one
    // point is shown: with lastProgress 10, a reported 0.11 gives 11 and is skipped, while 0.115
    // gives 11.5, which is stored and shown as 11.
    progress = progress * 100;
    if (progress <= lastProgress + 1) return;

    lastProgress = progress;
    downloadModel.setProgress((int) lastProgress);
    updateNotification();
  }

  private void updateNotification() {
    buildRemoteViews(context, downloadModel, largeIcon);
    // Re-posts the same notification object under the model's notify id so the system redraws it.
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(downloadModel.getNotifyId(), notification);
  }

  public void downloadFile(String url) {
    RequestManager.downloadFile(context, url, this, this);
  }

  @Override
  public void onResponse(boolean isSuccess, int statusCode, String msg, File file) {
    // A null file fails regardless of isSuccess; otherwise the downloaded file is copied into
    // apkPath in 1 KB chunks.
    if (file == null) {
      handleFailure();
    } else {
      InputStream in = null;
      FileOutputStream out = null;
      try {
        in = new FileInputStream(file);
        out = new FileOutputStream(new File(apkPath));
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) > 0) {
          out.write(buffer, 0, len);
        }
        out.flush();
      } catch (IOException e) {
        e.printStackTrace();
        // A copy error overrides a successful response, so handleFailure below deletes the partial
        // file.
        isSuccess = false;
      } finally {
        try {
          if (in != null) {
            in.close();
          }
          if (out != null) {
            out.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (!isSuccess) {
        handleFailure();
      } else {
        // The check and install are posted rather than run here, so they happen on the handler's
        // Looper thread.
        Message.obtain(handler, MSG_CHECK_FILE).sendToTarget();
      }
    }

  }
}
