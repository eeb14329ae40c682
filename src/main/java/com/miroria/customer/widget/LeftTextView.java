/*
 * Centres a left compound drawable together with its text: the constructor pins the text to the
 * start edge, then each draw shifts the whole canvas right by half the leftover width.
 */
package com.miroria.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 左侧带图标的文本：图标与文字作为一个整体在控件中水平居中
 */
public class LeftTextView extends TextView {

    public LeftTextView(Context context) {
        this(context, null);
    }

    public LeftTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only a left drawable present at construction changes the gravity; one set later keeps
        // the gravity from XML.
        if (getCompoundDrawables()[0] != null) {
            // The text is laid out from the left; onDraw shifts the icon and the text together.
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // The width assumes a single line: text 80px wide, a 20px icon and 10px padding give
            // 110, so in a 150px content area the shift is 20. When the body is wider than the
            // area, no shift is made.
            float bodyWidth = getPaint().measureText(getText().toString())
                    + left.getBounds().width() + getCompoundDrawablePadding();
            float space = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            canvas.translate(Math.max(0, space / 2), 0);
        }
        super.onDraw(canvas);
    }
}
