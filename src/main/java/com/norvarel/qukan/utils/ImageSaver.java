/*
 * Compresses a Bitmap into a file inside a directory, either the app image directory or a given
 * one. Every overload ends up in the four-argument saveToFile, which defaults the format to JPEG,
 * adds an extension when the name has none, creates the directory if needed, and returns the
 * absolute path or null.
 */
package com.norvarel.qukan.utils;

import android.graphics.Bitmap;

import com.norvarel.qukan.app.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    public static void saveJpeg(String filePath, Bitmap bitmap) {
        saveToFile(AppConstants.IMAGE_DIR, filePath, bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static void saveImage(String filePath, Bitmap bitmap, Bitmap.CompressFormat format) {
        saveToFile(AppConstants.IMAGE_DIR, filePath, bitmap, format);
    }

    public static String saveToFile(String dirPath, String filePath, Bitmap bitmap) {
        return saveToFile(dirPath, filePath, bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static String saveToFile(String dirPath, String filePath, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (format == null) {
            format = Bitmap.CompressFormat.JPEG;
        }

        // For example "photo" becomes "photo.jpg" for JPEG and "photo.png" for PNG or WEBP; "a.b"
        // is kept even when its suffix does not match the format.
        if (!filePath.contains(".")) {
            filePath = filePath + (format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".png");
        }

        File dirHandler = new File(dirPath);
        if (!dirHandler.exists()) {
            dirHandler.mkdirs();
        }

        File file = new File(dirHandler, filePath);

        FileOutputStream fileOutputStream = null;
        try {
            // The result of createNewFile is ignored; the stream overwrites an existing file
            // anyway.
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            // Quality 70 applies to lossy formats; PNG ignores it.
            if (!bitmap.compress(format, 70, fileOutputStream)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // A flush or close failure returns null from finally, so the path is never reported
            // for a stream that could not be closed.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        // The path is returned only when the write succeeded; otherwise null is returned.
        return file.getAbsolutePath();
    }

}
