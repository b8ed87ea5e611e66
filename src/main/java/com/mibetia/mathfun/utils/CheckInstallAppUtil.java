/*
 * Tells whether a package is installed by asking the PackageManager for it, for two fixed package
 * names.
 */
package com.mibetia.mathfun.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the QQ or WeChat app is installed.
 */
public class CheckInstallAppUtil {

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Only the exception matters here, since an uninstalled package throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }
}
