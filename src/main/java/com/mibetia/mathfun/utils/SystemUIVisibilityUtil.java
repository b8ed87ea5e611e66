/*
 * Switches a decor view into or out of immersive full screen by setting its system UI flags.
 */
package com.mibetia.mathfun.utils;

import android.view.View;

/**
 * Full screen for a video, and back.
 */
public class SystemUIVisibilityUtil {

    public static void hideSystemUI(View decorView) {
        // The LAYOUT flags let the content lay out under the bars, so it does not jump when they
        // hide or show.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public static void showSystemUI(View decorView) {
        // Replaces all flags with LAYOUT_STABLE alone, which clears the hide and immersive flags
        // and shows the bars.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
