/*
 * Hides both the navigation and status bars in sticky immersive mode.
 */
package com.mibetia.mathfun.utils;

import android.view.View;
import android.view.Window;

/**
 * Hides the navigation and status bars.
 */
public class NavigationBarUtil {

    public static void hide(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
