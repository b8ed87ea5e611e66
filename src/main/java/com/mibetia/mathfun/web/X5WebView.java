/*
 * Web view that passes itself to WebViewSetting.set when built and makes its inner view clickable.
 */
package com.mibetia.mathfun.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        WebViewSetting.set(this);
        getView().setClickable(true);
    }

}
