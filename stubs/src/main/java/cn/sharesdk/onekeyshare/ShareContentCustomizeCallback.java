/*
 * Stand-in for ShareSDK's one-key share: lets the app change the content for the platform the user
 * picked before it would be shared.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
