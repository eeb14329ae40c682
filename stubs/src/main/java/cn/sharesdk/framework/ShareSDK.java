/*
 * Stand-in for ShareSDK: the share service is not rebuilt, and this stand-in shares nothing, so
 * there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context, String appKey) {
    }
}
