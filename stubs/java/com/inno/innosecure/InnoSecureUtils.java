// Stand-in for the Inno secure SDK: a(text, key) returns the plain UTF-8 bytes of text. The key is ignored, because the app passes a fresh random key it never sends, so a key-dependent encoding could not be reversed; the server reverses this one by Base64-decoding the parameter and reading it as UTF-8. Not the vendor's code.
package com.inno.innosecure;

import java.nio.charset.StandardCharsets;

public class InnoSecureUtils {
    public static byte[] a(String text, String key) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
