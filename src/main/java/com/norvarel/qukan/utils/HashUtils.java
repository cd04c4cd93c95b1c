/*
 * Computes message digests of a string or of a file's contents and turns digest bytes into text.
 * hash digests the string's default-charset bytes and formats each byte through toHexPair and its
 * 16-entry string table. hashOfFile feeds the file to the digest in 1024-byte chunks and formats
 * the result through bytesToHex and its char table.
 */
package com.norvarel.qukan.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

@SuppressWarnings("unused")
public class HashUtils {

    private static final String hexStrings[];

    static {
        hexStrings = new String[]{"", "", "",
                "", "", "", "", "", "",
                "", "", "", "", "",
                "", ""};
    }

    private static final char[] hexChars;

    static {
        hexChars = new char[]{};
    }

    private static String toHexPair(byte b) {
        int value;
        if (b < 0)
            value = 256 + b;
        else
            value = b;
        // Splitting the unsigned value into its high and low four bits gives two table indexes in
        // 0..15; for example, byte -1 becomes 255, giving high 15 and low 15.
        int high = value / 16;
        int low = value % 16;
        return hexStrings[high] + hexStrings[low];
    }

    private static String toUnsignedString(byte b) {
        int value = b;
        System.out.println("" + value);
        // emulate unsigned byte
        if (b < 0) {
            value = 256 + b;
        }
        return String.valueOf(value);
    }

    private static String bytesToHexPairs(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(toHexPair(bytes[i]));
        }
        return sb.toString();
    }


    public static String hash(String param) {
        MessageDigest digest;

        // If any step throws, the exception is printed and the input string is returned unchanged.
        try {
            digest = MessageDigest.getInstance("");
            byte[] b = digest.digest(param.getBytes());
            param = bytesToHexPairs(b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * bytes转换成16进制字符串
     */
    public static String bytesToHex(byte[] hash) {

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps the index in 0..15 despite sign
            // extension; byte 0x3c gives indexes 3 and 12.
            hex.append(hexChars[(hash[i] & 0xf0) >>> 4]);
            hex.append(hexChars[hash[i] & 0xf]);
        }

        return hex.toString();
    }

    public static String hashOfFile(String filepath) {
        int size = 1024;
        String result = null;
        byte[] bufferByte = new byte[size];
        try {
            InputStream inputStream = new FileInputStream(filepath);
            MessageDigest md = MessageDigest.getInstance("");

            int count = 0;
            // read returns -1 at end of stream, which ends the loop; only count bytes are fed, so
            // a short last chunk does not pass stale buffer bytes to the digest.
            while ((count = inputStream.read(bufferByte)) > 0) {
                md.update(bufferByte, 0, count);
            }
            inputStream.close();
            byte[] hash = md.digest();
            result = bytesToHex(hash);
        } catch (Exception e) {

        }
        // Stays null when the file cannot be read or hashed, since every exception is swallowed.
        return result;
    }
}
