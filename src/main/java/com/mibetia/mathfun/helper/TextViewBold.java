/*
 * Makes a TextView's text look bold by turning on fake bold in its paint.
 */
package com.mibetia.mathfun.helper;

import android.text.TextPaint;
import android.widget.TextView;

public class TextViewBold {

    public static void bold(TextView textView) {
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
    }

}
