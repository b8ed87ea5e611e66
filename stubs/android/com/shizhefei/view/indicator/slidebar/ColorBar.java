/*
 * Replacement in stubs/ for the tab indicator library, which no registry here serves: written from
 * the app's calls. The bar drawn under the selected tab: its colour and height in pixels.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar {
    private final int color;
    private final int height;

    public ColorBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }
}
