/*
 * Drives the page's loading bar, swaps the page's script alert and confirm dialogs for native
 * dialogs, and lays a page's fullscreen video view over the whole window. onShowCustomView stores
 * the video view, its wrapper and the engine's callback in fields, and onHideCustomView reads and
 * clears them, so a hide must follow a show for the overlay to come off. The activity is read
 * through get() each time a dialog or the decor view is needed.
 */
package com.mibetia.mathfun.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

public class MyWebChromeClient extends WebChromeClient {

    /**
     * Held weakly, so this client does not on its own keep the activity reachable; get() is called
     * anew at each use.
     */
    private WeakReference<Activity> activity;

    private ProgressBar progressBar;
    private View myVideoView;
    private FrameLayout fullContainer;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public MyWebChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = new WeakReference<>(activity);
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        Log.i("onProgressChanged", newProgress + "%");
        // Any value of 100 or more counts as done and hides the bar. Below that, the bar is made
        // visible again if hidden and set to the value, e.g. 40 shows the bar at 40.
        if (newProgress >= 100) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (View.INVISIBLE == progressBar.getVisibility()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Returning true below tells the engine the alert is handled here; the page's script waits
        // until result.confirm() runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.get());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                result.confirm();
            }
        });
        // Not cancelable, so a button is the only way to close the dialog, and each button
        // completes the JsResult.
        builder.setCancelable(false);
        builder.create();
        builder.show();

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.get());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                result.confirm();
            }
        });
        // Cancel reports false to the page's confirm() call through result.cancel(); OK reports
        // true through result.confirm().
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {
                result.cancel();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback)
    {
        // Overlay the fullscreen video view on top of the decor view
        FrameLayout frameLayout = (FrameLayout) activity.get().getWindow().getDecorView();
        // The video view is wrapped in its own container so onHideCustomView can take it off the
        // decor view with a single removeView.
        fullContainer = new FrameLayout(activity.get());
        fullContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(fullContainer,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        myVideoView = view;
        this.customViewCallback = customViewCallback;

    }

    @Override
    public void onHideCustomView() {
        if (customViewCallback != null) {
            // The engine is told the view is gone before the overlay is removed; the callback is
            // cleared so a repeated hide does not call it twice.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        // A null myVideoView means nothing was shown, so the decor view is left alone; both fields
        // are reset so a later show starts fresh.
        if (myVideoView != null) {

            FrameLayout frameLayout = (FrameLayout) activity.get().getWindow().getDecorView();
            frameLayout.removeView(fullContainer);
            fullContainer = null;
            myVideoView = null;
        }

    }
}
