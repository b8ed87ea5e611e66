/*
 * Reports whether the system sees an active network that is connected.
 */
package com.mibetia.mathfun.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection.
 */
public class NetWorkUtil {

    public static boolean netWorkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No service, no active network, or a network that is not connected all give false.
        return info != null && info.isConnected();
    }
}
