/*
 * Hosts a scrollable content view between a header bar and a footer bar in one vertical
 * LinearLayout, whose negative top and bottom padding keep both bars just out of sight. Touch
 * handling decides when a vertical pull belongs to this container, then scrolls the container
 * itself by half the finger travel. On release it either springs back, or settles with the bar
 * showing, enters the refreshing state and calls the listener. While refreshing, no new drag can
 * start, and onRefreshComplete is the only way back to idle.
 */
package com.miroria.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroria.customer.util.Utils;

/**
 * 下拉刷新、上拉加载的容器：中间是可滚动的refreshableView，上下各藏一个提示栏。
 * 内容在顶部时下拉超过提示栏高度再松手，开始刷新并回调onRefresh / onPullDownToRefresh；
 * 设置了OnRefreshListener2时，内容在底部上拉同样回调onPullUpToRefresh。
 * 数据加载完后调用onRefreshComplete()收起提示栏。布局中写在本控件里的子View放入refreshableView。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this value, so the bar moves half as far as the finger.
     */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;
    private static final String PULL_DOWN_TEXT = "下拉刷新";
    private static final String RELEASE_DOWN_TEXT = "松开刷新";
    private static final String REFRESHING_DOWN_TEXT = "正在刷新...";
    private static final String PULL_UP_TEXT = "上拉加载更多";
    private static final String RELEASE_UP_TEXT = "松开加载更多";
    private static final String REFRESHING_UP_TEXT = "正在加载...";

    protected final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    /**
     * This is the height of both bars, and a pull must scroll at least this far to trigger a
     * refresh.
     */
    private final int loadingHeight;
    private final int touchSlop;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean pullingDown;
    private float initialX;
    private float initialY;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = Utils.dpToPx(context, 60);
        headerView = createLoadingView(context, PULL_DOWN_TEXT);
        footerView = createLoadingView(context, PULL_UP_TEXT);
        // This subclass hook runs inside the base constructor, before the subclass's own fields
        // are initialised.
        refreshableView = createRefreshableView(context);
        // super.addView is needed because this class's addView override sends children into
        // refreshableView; the content's weight of 1 fills the space between the two fixed bars.
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // The header and the footer lie outside the padding; pulling scrolls them into view.
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * @return 内容已滚到顶部，可以下拉刷新
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return 内容已滚到底部，可以上拉加载
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Only one kind of listener is kept, and setting either clears the other; pulling up is
     * possible only with an OnRefreshListener2.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * 刷新或加载结束，收起提示栏
     */
    public void onRefreshComplete() {
        // When no refresh is in progress this does nothing, so calling it while idle does not
        // scroll.
        if (refreshing) {
            refreshing = false;
            headerView.setText(PULL_DOWN_TEXT);
            footerView.setText(PULL_UP_TEXT);
            smoothScrollTo(0);
        }
    }

    /**
     * Children declared inside this control in layout XML, and any later addView call, go into the
     * content view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Interception and onTouchEvent share the start point and the drag flag; each new
            // touch resets them here.
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event);
                }
                break;
            default:
                beingDragged = false;
                break;
        }
        // Once a drag starts, returning true takes the rest of the gesture from the content view.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    startDragIfPulled(event);
                }
                if (beingDragged) {
                    // Distance is measured from the point where the drag was recognised, because
                    // startDragIfPulled moves initialY there.
                    pullTo(event.getY() - initialY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    release();
                }
                return true;
            default:
                return false;
        }
    }

    private void startDragIfPulled(MotionEvent event) {
        if (refreshing) {
            return;
        }
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        // A move counts only past the touch slop and when it is more vertical than horizontal: dy
        // 30 and dx 10 with a slop of 8 qualifies, while dy 30 and dx 40 does not.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (dy > 0 && isReadyForPullStart()) {
                pullingDown = true;
                beingDragged = true;
            } else if (dy < 0 && onRefreshListener2 != null && isReadyForPullEnd()) {
                pullingDown = false;
                beingDragged = true;
            }
            if (beingDragged) {
                // Moving the start point to the current position keeps the bar from jumping by the
                // slop distance as the drag begins.
                initialY = event.getY();
            }
        }
    }

    private void pullTo(float dy) {
        int offset = Math.round(dy / FRICTION);
        // A pull down gives a negative scroll that reveals the header, and a pull up a positive
        // one that reveals the footer. Clamping at 0 keeps a reversed drag from showing the other
        // bar. Example: a 150px pull down gives offset 75 and scrollY -75.
        int scrollY = pullingDown ? Math.min(0, -offset) : Math.max(0, -offset);
        scrollTo(0, scrollY);
        // The release prompt appears once the scroll reaches one bar height, which takes twice
        // that much finger travel.
        boolean readyToRelease = Math.abs(scrollY) >= loadingHeight;
        if (pullingDown) {
            headerView.setText(readyToRelease ? RELEASE_DOWN_TEXT : PULL_DOWN_TEXT);
        } else {
            footerView.setText(readyToRelease ? RELEASE_UP_TEXT : PULL_UP_TEXT);
        }
    }

    private void release() {
        // Released short of one bar height: the content springs back and no listener is called.
        if (Math.abs(getScrollY()) < loadingHeight) {
            smoothScrollTo(0);
            return;
        }
        refreshing = true;
        if (pullingDown) {
            headerView.setText(REFRESHING_DOWN_TEXT);
            // Settles with exactly one bar height showing while the refresh runs.
            smoothScrollTo(-loadingHeight);
        } else {
            footerView.setText(REFRESHING_UP_TEXT);
            smoothScrollTo(loadingHeight);
        }
        // OnRefreshListener is reached only after a pull down, because pulling up needs
        // OnRefreshListener2.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (pullingDown) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling the running animation keeps an older one from fighting the new target.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    private TextView createLoadingView(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF666666);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(text);
        return textView;
    }
}
