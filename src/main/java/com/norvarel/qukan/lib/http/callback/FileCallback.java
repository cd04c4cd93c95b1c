package com.norvarel.qukan.lib.http.callback;

import android.support.annotation.Nullable;

import com.norvarel.qukan.lib.http.HttpResponse;
import com.norvarel.qukan.lib.http.Request;
import com.norvarel.qukan.lib.http.ResponseCallback.SimpleCallback;
import com.norvarel.qukan.lib.http.util.MainThreadRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves a 2xx body as dir/fileName and reports the progress on the main thread.
 */
public abstract class FileCallback extends SimpleCallback {

    private final String dir;
    private final String fileName;

    public FileCallback(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    public Object parse(@Nullable Request request, HttpResponse response) throws Throwable {
        return parseFile(request, response);
    }

    public File parseFile(@Nullable final Request request, HttpResponse response) throws Throwable {
        if (response.getCode() < 200 || response.getCode() >= 300) throw new IOException("HTTP " + response.getCode());
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(folder, fileName);
        final long total = response.getContentLength();
        InputStream in = response.getBody().getStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long current = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                final long done = current;
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadProgress(request, done, total);
                    }
                });
            }
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    @Override
    public void onSuccess(@Nullable Request request, int responseCode, Object o) {
        onFileSuccess(request, responseCode, (File) o);
    }

    public abstract void onFileSuccess(@Nullable Request request, int responseCode, File file);
}
