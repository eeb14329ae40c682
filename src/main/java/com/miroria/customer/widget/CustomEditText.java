/*
 * An EditText subclass that adds no behaviour; both constructors only pass their arguments on to
 * EditText.
 */
package com.miroria.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框：注册、修改密码和意见反馈界面的文本输入
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
