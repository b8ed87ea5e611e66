/*
 * Routes link clicks in the page: http and https URLs stay in the web view, and other schemes go
 * out as a view intent. The shared progress bar is shown when a page starts and hidden when it
 * finishes. pageUrl starts as the URL passed in and is replaced by each started page's URL.
 */
package com.mibetia.mathfun.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MyWebViewClient extends WebViewClient {

    private String pageUrl;
    private ProgressBar progressBar;

    public MyWebViewClient(String pageUrl, ProgressBar progressBar) {
        this.pageUrl = pageUrl;
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Links of other schemes, such as tel: or an app's own, are handed to the app that opens them.
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            try {
                // NEW_TASK is added because the web view's context need not be an activity, and
                // starting an activity from any other context requires it.
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // True is returned even when no app can handle the link, so the web view never tries
            // to load a non-web scheme itself.
            return true;
        }
        // False lets the web view load the http or https URL in place.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        pageUrl = url;
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Both intercept overrides return the base class's answer unchanged.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}
