/*
 * A FragmentTabHost subclass that adds no behaviour; its two constructors only pass their
 * arguments on to FragmentTabHost.
 */
package com.miroria.customer.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主界面的TabHost：每个tab的Fragment显示在setup时传入的容器（R.id.realtabcontent）中
 */
public class MyFragmentTabHost extends FragmentTabHost {

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
