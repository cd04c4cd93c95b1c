/*
 * Renders text into a black-on-white QR code Bitmap. The ZXing encoder produces a matrix at the
 * requested size, cropWithMargin trims its white border to a fixed margin, and each cell is copied
 * into an ARGB pixel array. The returned bitmap is therefore usually smaller than width × height.
 */
package com.norvarel.qukan.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeGenerator {


    public static Bitmap createQrCode(String text, int width, int height) {

        try {

            // Null or empty text and encoder failures both lead to a null result.
            if (text != null && !"".equals(text) && text.length() >= 1) {
                Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                // UTF-8 lets non-ASCII text, such as Chinese, encode correctly.
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hst);
                matrix = cropWithMargin(matrix, 5);
                // Later pixel sizes use the cropped matrix, not the requested dimensions.
                width = matrix.getWidth();
                height = matrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = 0xff000000;
                        } else {
                            pixels[y * width + x] = 0xffffffff;
                        }
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 切除白色边框
     *
     * @param matrix 输入矩阵
     * @param whiteMargin 白边在二维码周围的宽度
     * @return 输出矩阵
     */
    private static BitMatrix cropWithMargin(BitMatrix matrix, int whiteMargin) {
        // Doubled so one value covers both sides: a margin of 5 adds 10, e.g. a 200-wide dark area
        // becomes 210 wide.
        whiteMargin <<= 1;
        // ZXing's enclosing rectangle of set bits is {left, top, width, height}.
        int[] rect = matrix.getEnclosingRectangle();
        int minX = rect[0];
        int minY = rect[1];
        int wid = rect[2] + whiteMargin;
        int hei = rect[3] + whiteMargin;

        BitMatrix output = new BitMatrix(wid, hei);
        output.clear();

        // Restored to the single-side margin, which is the offset of the copied area.
        whiteMargin >>= 1;

        for (int x = whiteMargin; x < wid - whiteMargin; x++) {
            for (int y = whiteMargin; y < hei - whiteMargin; y++) {
                // Output cell (x, y) reads source cell (x − margin + minX, y − margin + minY), so
                // the left and top edges of the dark area land at margin 5.
                if (matrix.get(x - whiteMargin + minX, y - whiteMargin + minY)) {
                    output.set(x, y);
                }
            }
        }

        return output;
    }
}
