/*
 * Draws the page position of an attached ViewPager, either as a row of dots with the current one
 * in the selected colour or as text such as 2/5. It registers itself as the pager's page-change
 * listener and redraws when a page is selected. Both measuring and drawing read the page count
 * from the pager's adapter, and a missing pager or adapter counts as zero pages. Dot radius, gap
 * and text size are fixed at construction from dp and sp.
 */
package com.miroria.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * ViewPager的页码指示器：CIRCLE 画一排圆点，当前页为实心高亮色；FRACTION 显示"当前页/总页数"
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {

    public enum IndicatorType {
        CIRCLE, FRACTION
    }

    private static final int COLOR_SELECTED = 0xFFFF6A00;
    private static final int COLOR_NORMAL = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private IndicatorType indicatorType = IndicatorType.CIRCLE;
    private ViewPager viewPager;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = dp(4);
        gap = dp(8);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager keeps it from still redrawing this view; requestLayout
        // is needed because the page count, and so the width, may change.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    public void setIndicatorType(IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        float width;
        float height;
        if (indicatorType == IndicatorType.CIRCLE) {
            // Each dot is 2 * radius wide, with one gap between each pair: 3 dots of radius 4dp
            // with an 8dp gap need 24 + 16 = 40dp.
            width = count * 2 * radius + Math.max(0, count - 1) * gap;
            height = 2 * radius;
        } else {
            // The widest text is taken to be count/count, for example 10/10 for ten pages, so the
            // width stays the same as the page changes.
            width = paint.measureText(count + "/" + count);
            height = paint.getFontSpacing();
        }
        setMeasuredDimension(
                resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int current = viewPager.getCurrentItem();
        // Drawing is centred in the padded area, so any extra width from the parent is split
        // evenly on both sides.
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (indicatorType == IndicatorType.CIRCLE) {
            float total = count * 2 * radius + (count - 1) * gap;
            float x = centerX - total / 2 + radius;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? COLOR_SELECTED : COLOR_NORMAL);
                canvas.drawCircle(x, centerY, radius, paint);
                x += 2 * radius + gap;
            }
        } else {
            paint.setColor(COLOR_SELECTED);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent puts the visual middle of the text on
            // centerY.
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
            // The text counts pages from 1, while getCurrentItem counts from 0.
            canvas.drawText((current + 1) + "/" + count, centerX, baseline, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a page selection changes what is drawn; the scroll callbacks are empty, so the dots
        // do not follow a drag.
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
