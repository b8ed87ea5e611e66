/*
 * Converts dp to whole pixels with the display density, and reads the display width in pixels.
 */
package com.mibetia.mathfun.utils;

import android.content.Context;

import com.mibetia.mathfun.base.App;

/**
 * dp to pixels, and the display width.
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        float scale = App.getCtx().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: 10 dp at density 2.75
        // gives 27.5 + 0.5, so 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
