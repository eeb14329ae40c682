/*
 * Supplies a ScrollView as the pullable content and tells the base class when it is at its top or
 * bottom edge.
 */
package com.miroria.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.miroria.customer.R;

/**
 * 包着一个ScrollView（id为R.id.scrollview）的下拉刷新控件
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        // Giving the inner ScrollView an id lets it be found with findViewById.
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View content = refreshableView.getChildAt(0);
        // The ScrollView is at the bottom when its scroll offset reaches content height minus view
        // height. With no child there is nothing to scroll, so a pull up is always allowed.
        return content == null || refreshableView.getScrollY() >= content.getHeight() - refreshableView.getHeight();
    }
}
