package com.norvarel.qukan.utils.network;

import com.norvarel.qukan.lib.http.util.MainThreadRunner;
import com.norvarel.qukan.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;

/**
 * Resumable download: the bytes go to a file named by the URL's MD5 beside the target, appended
 * from point when the server answers 206, and the finished file is renamed to the target.
 */
public abstract class FileDownloadCallback {

    private final String url;
    private final String dir;
    private final String fileName;
    private final long point;

    public FileDownloadCallback(String url, String dir, String fileName, long point) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.point = point;
    }

    public abstract void onProgress(float progress, long total);

    public abstract void onCallError(Call call, Exception e);

    public File saveStream(InputStream in, long contentLength, int code) throws IOException {
        if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) throw new IOException("cannot create " + dir);
        File part = new File(folder, Md5Utils.md5(url));
        boolean append = code == 206;
        long current = append ? point : 0;
        final long total = contentLength < 0 ? -1 : contentLength + current;
        FileOutputStream out = new FileOutputStream(part, append);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                final float progress = total > 0 ? (float) current / total : 0;
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(progress, total);
                    }
                });
            }
            out.flush();
        } finally {
            out.close();
        }
        File target = new File(folder, fileName);
        if (target.exists()) target.delete();
        if (!part.renameTo(target)) throw new IOException("cannot rename to " + target);
        return target;
    }
}
