/*
 * Measures the ListView with a very large AT_MOST height so it reports all of its rows and leaves
 * scrolling to an enclosing scroll view. It also tells an optional listener each time the ListView
 * handles a change in its adapter data.
 */
package com.miroria.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在ScrollView中的ListView：测量时展开全部行，由外层ScrollView滚动
 */
public class ListViewForScrollView extends ListView {

    /**
     * 列表数据变化并重新布局时回调
     */
    public interface DataChangedListener {
        void onDataChanged();
    }

    /**
     * Holds at most one listener; setting a new one replaces the old, and null turns notification
     * off.
     */
    private DataChangedListener dataChangedListener;

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void handleDataChanged() {
        // The listener runs only after the superclass has handled the change.
        super.handleDataChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }
}
