/*
 * A GridLayoutManager that refuses vertical scrolling, so the RecyclerView never scrolls itself
 * vertically and leaves that to whatever contains it.
 */
package com.miroria.customer.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌套在ScrollView中的表格布局：RecyclerView按内容高度显示全部行，自身不纵向滚动，由外层页面滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
