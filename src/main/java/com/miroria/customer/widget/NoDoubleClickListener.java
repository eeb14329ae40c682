/*
 * Wraps a click listener and forwards a click only when none was forwarded in the previous
 * MIN_CLICK_DELAY_TIME milliseconds.
 */
package com.miroria.customer.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * 包装一个点击监听：距上次点击不足MIN_CLICK_DELAY_TIME的点击被丢弃，防止重复点击
 */
public class NoDoubleClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_DELAY_TIME = 1000;

    private final View.OnClickListener listener;
    private boolean clicked;
    private long lastClickTime;

    public NoDoubleClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // elapsedRealtime does not follow wall-clock changes. With clicks at 0, 600 and 1000 ms,
        // only the first and third are forwarded.
        long now = SystemClock.elapsedRealtime();
        if (!clicked || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            clicked = true;
            lastClickTime = now;
            listener.onClick(v);
        }
    }
}
