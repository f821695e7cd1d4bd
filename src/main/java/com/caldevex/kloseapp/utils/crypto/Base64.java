/*
 * Both directions go through android.util.Base64 with NO_WRAP, so encoded text has no newlines and
 * the decoder expects none.
 */
package com.caldevex.kloseapp.utils.crypto;

/** Base64 text of binary data (standard alphabet, no line breaks). */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
