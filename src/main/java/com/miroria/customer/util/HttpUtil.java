/*
 * Answers whether the device has a connected active network; the two other methods return the same
 * result.
 */
package com.miroria.customer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks from the connectivity service.
 */
public class HttpUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both yield false, so callers get no
        // exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean checkNetworkAvailable(Context context) {
        return isNetworkAvailable(context);
    }
}
