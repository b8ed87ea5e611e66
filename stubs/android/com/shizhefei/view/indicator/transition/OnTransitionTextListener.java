/*
 * Replacement in stubs/ for the tab indicator library, which no registry here serves: written from
 * the app's calls. Gives a tab's text the selected or the normal colour and size (sp).
 */
package com.shizhefei.view.indicator.transition;

import android.widget.TextView;

public class OnTransitionTextListener {
    private int selectColor;
    private int unSelectColor;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    public void onTransition(TextView tab, boolean selected) {
        tab.setTextColor(selected ? selectColor : unSelectColor);
        if (selectSize > 0) {
            tab.setTextSize(selected ? selectSize : unSelectSize);
        }
    }
}
