/*
 * Applies one shared set of web view settings, and measures or empties the app's cache folder.
 * getCacheSize and clearCache both start at context.getCacheDir() and walk it recursively through
 * size and delete.
 */
package com.mibetia.mathfun.web;

import android.content.Context;

import com.mibetia.mathfun.utils.StringUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * The settings the app's web views share, and the app's cache: its size and clearing it.
 */
public class WebViewSetting {

    public static void set(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public static String getCacheSize(Context context) {
        return StringUtils.getPrintSize(size(context.getCacheDir()));
    }

    public static void clearCache(Context context) {
        delete(context.getCacheDir());
    }

    /**
     * listFiles gives null for a plain file, so a file adds its own length. A directory adds only
     * the sum of its children, and its own length is never counted.
     */
    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /**
     * Deletes depth-first, so each child folder is emptied before its own delete call. The cache
     * folder itself is kept, and failed deletes are ignored.
     */
    private static void delete(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
            child.delete();
        }
    }
}
