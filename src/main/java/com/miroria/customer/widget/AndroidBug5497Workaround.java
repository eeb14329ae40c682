/*
 * Listens to global layout changes of the activity's content view and resizes that view to the
 * window's visible height whenever the height changes. This keeps content above the soft keyboard
 * under a full-screen theme. One listener per activity does all the work, comparing each new
 * visible height with the last one it handled.
 */
package com.miroria.customer.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏主题下软键盘弹出时，根据窗口可见区域的高度调整Activity内容视图的高度
 */

public class AndroidBug5497Workaround {

    /**
     * Call this after setContentView, because the constructor reads child 0 of
     * android.R.id.content and fails if it is absent. The listener keeps the new instance alive,
     * so nothing needs to be returned.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    /**
     * Last visible height that was handled. It starts at 0, so the first layout pass always
     * adjusts the height.
     */
    private int contentHeight;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        // Reading the params after registering the listener is fine, because the callback only
        // runs on a later layout pass.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != contentHeight) {
            int rootHeight = contentView.getRootView().getHeight(); // 整个屏幕高度
            int heightDifference = rootHeight - visibleHeight; // 屏幕高度和可见区域高度之差
            // With rootHeight 1920, an open keyboard gives visibleHeight 1100, diff 820 > 480, so
            // height becomes 1100. When closed, visibleHeight 1860, diff 60 ≤ 480, so height
            // becomes 1920.
            if (heightDifference > (rootHeight/4)) { // 说明键盘是弹出状态
                contentParams.height = rootHeight - heightDifference ;
            } else {  // 键盘收起
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();
            // Caching the height turns later layout passes, including the one triggered by
            // requestLayout above, into no-ops until the visible frame actually changes.
            contentHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        // The visible display frame excludes the area covered by system UI such as the status bar
        // and the soft keyboard.
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

}
