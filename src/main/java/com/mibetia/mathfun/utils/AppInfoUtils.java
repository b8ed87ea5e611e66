/*
 * Reads the app's version code and name from the PackageManager, and the device's Android release
 * and model from Build.
 */
package com.mibetia.mathfun.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app's version and the device's system.
 */
public class AppInfoUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // Any lookup failure gives null, and the getters turn that into 0 or an empty name.
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobleType() {
        return Build.MODEL;
    }
}
