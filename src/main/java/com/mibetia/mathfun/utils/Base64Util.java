/*
 * Compresses a bitmap to JPEG in memory and returns the bytes as one line of Base64 text.
 */
package com.mibetia.mathfun.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * A bitmap as Base64 JPEG text.
 */
public class Base64Util {

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100. Any transparency is lost in JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves out line breaks, so the text stays a single unbroken string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
