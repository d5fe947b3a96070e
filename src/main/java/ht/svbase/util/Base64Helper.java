package ht.svbase.util;

import android.util.Base64;

/**
 * Base64 text conversion on android.util.Base64.
 */
public class Base64Helper {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Returns an empty array when the text is not valid Base64.
     */
    public static byte[] decode(String text) {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
