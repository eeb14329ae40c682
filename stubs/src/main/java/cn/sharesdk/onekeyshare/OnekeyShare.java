/*
 * Stand-in for ShareSDK's one-key share: keeps the content the app sets and, on show, lets the user
 * pick a platform from a list, then hands that platform and the content to the customize callback.
 * It shares nothing: it logs, under the tag "ShareSDK", the content it would share. Written from the
 * calls of MainAccountFragment.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

    /**
     * The platforms the list offers.
     */
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String title;
    private ShareContentCustomizeCallback customizeCallback;

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setTitle(String title) {
        this.title = title;
        params.setTitle(title);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    /**
     * The stand-in has no page for editing the content, so sharing is always silent.
     */
    public void setSilent(boolean silent) {
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(PLATFORMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (customizeCallback != null) {
                            customizeCallback.onShare(new Platform(PLATFORMS[which]), params);
                        }
                        Log.i("ShareSDK", PLATFORMS[which] + ": " + params);
                    }
                })
                .show();
    }
}
