/*
 * Stand-in for the NestRefresh library: a layout around one content child that calls its listener's
 * onRefresh when the content is pulled down from its top, and onLoading when the content's end is
 * reached, by scrolling to it or by pulling up from it. It stays busy, and calls neither again,
 * until onLoadFinished. Written from the calls of the FlagShip fragments.
 */
package cn.appsdream.nestrefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public abstract class AbsRefreshLayout extends FrameLayout {

    /**
     * A pull shorter than this springs back without asking for anything.
     */
    private final int triggerDistance;
    /**
     * How far the content stays moved while busy, uncovering the indicator.
     */
    private final int busyOffset;
    private final int touchSlop;
    private View content;
    private OnPullListener onPullListener;
    private boolean busy;
    private boolean dragging;
    private float downY;
    /**
     * Whether the content was at its end when last checked, so that only reaching the end starts
     * loading, not every scroll while there.
     */
    private boolean atEnd;

    private final ViewTreeObserver.OnScrollChangedListener endWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            boolean end = content != null && content.canScrollVertically(-1) && !content.canScrollVertically(1);
            if (end && !atEnd && !busy && !dragging) {
                startLoading();
            }
            atEnd = end;
        }
    };

    public AbsRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        triggerDistance = (int) (64 * density);
        busyOffset = (int) (48 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadingListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    /**
     * Ends the refresh or loading in progress: the content goes back in place and the next pull or
     * reached end asks again.
     */
    public void onLoadFinished() {
        busy = false;
        moveContent(0);
    }

    /**
     * Shows the indicator above the content (offset above 0) or below it (below 0) for the given
     * offset of the content, or none at offset 0.
     */
    protected abstract void showIndicator(float offset);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(endWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(endWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || busy) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            dragging = Math.abs(dy) > touchSlop && pullOffset(dy) != 0;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content == null || busy) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveContent(pullOffset(ev.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float offset = pullOffset(ev.getY() - downY);
                if (offset >= triggerDistance) {
                    busy = true;
                    moveContent(busyOffset);
                    if (onPullListener != null) {
                        onPullListener.onRefresh(this);
                    }
                } else if (offset <= -triggerDistance) {
                    startLoading();
                } else {
                    moveContent(0);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The content follows the finger at half its distance, and only in a direction it cannot
     * scroll itself.
     */
    private float pullOffset(float dy) {
        if (dy > 0 && !content.canScrollVertically(-1)) {
            return dy / 2;
        }
        if (dy < 0 && !content.canScrollVertically(1)) {
            return dy / 2;
        }
        return 0;
    }

    private void startLoading() {
        busy = true;
        moveContent(-busyOffset);
        if (onPullListener != null) {
            onPullListener.onLoading(this);
        }
    }

    private void moveContent(float offset) {
        if (content != null) {
            content.setTranslationY(offset);
        }
        showIndicator(offset);
    }
}
