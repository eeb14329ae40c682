/*
 * Connects EditPasswordActivity's fields and click handling to a view hierarchy. The constructor
 * looks up eight views by id, casts them into the activity's fields, and attaches debounced
 * listeners to the SMS-code button, the captcha image and the action bar save area. All three
 * listeners forward to the activity's single onClick, which tells them apart by view id. unbind
 * reverses this by clearing the fields and listeners, and it may run only once.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.widget.CustomEditText;

public class EditPasswordActivity_ViewBinding<T extends EditPasswordActivity> implements Unbinder {
    protected T target;

    /**
     * Views that carry listeners are kept here so unbind can detach them; actionbar_right_layout
     * has no matching field in the activity, only the click method.
     */
    private View showCodeView;
    private View actionbarRightLayoutView;

    private View messagecodeBtnView;

    @UiThread
    public EditPasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class, and puts the quoted description in the message.
        target.actionbarRightTv = Utils.findRequiredViewAsType(source, R.id.actionbar_right_tv, "field 'actionbarRightTv'", TextView.class);
        target.editPasswordOld = Utils.findRequiredViewAsType(source, R.id.edit_password_old, "field 'editPasswordOld'", CustomEditText.class);
        target.editPasswordNew = Utils.findRequiredViewAsType(source, R.id.edit_password_new, "field 'editPasswordNew'", CustomEditText.class);
        target.editPasswordSure = Utils.findRequiredViewAsType(source, R.id.edit_password_sure, "field 'editPasswordSure'", CustomEditText.class);
        target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", CustomEditText.class);
        target.editMessageCode = Utils.findRequiredViewAsType(source, R.id.edit_message_code, "field 'editMessageCode'", CustomEditText.class);
        messagecodeBtnView = Utils.findRequiredView(source, R.id.edit_messagecode_btn, "field 'editMessagecodeBtn' and method 'onClick'");
        target.editMessagecodeBtn = Utils.castView(messagecodeBtnView, R.id.edit_messagecode_btn, "field 'editMessagecodeBtn'", TextView.class);
        // DebouncingOnClickListener ignores further clicks until the first one has been handled,
        // so a quick double tap reaches onClick once.
        messagecodeBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        showCodeView = Utils.findRequiredView(source, R.id.edit_show_code, "field 'editShowCode' and method 'onClick'");
        target.editShowCode = Utils.castView(showCodeView, R.id.edit_show_code, "field 'editShowCode'", ImageView.class);
        showCodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        actionbarRightLayoutView = Utils.findRequiredView(source, R.id.actionbar_right_layout, "method 'onClick'");
        actionbarRightLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.actionbarRightTv = null;
        target.editPasswordOld = null;
        target.editPasswordNew = null;
        target.editPasswordSure = null;
        target.editCode = null;
        target.editMessageCode = null;
        target.editMessagecodeBtn = null;
        target.editShowCode = null;

        // Listeners are removed as well as fields, so the views no longer point back to the
        // activity through them.
        messagecodeBtnView.setOnClickListener(null);
        messagecodeBtnView = null;
        showCodeView.setOnClickListener(null);
        showCodeView = null;
        actionbarRightLayoutView.setOnClickListener(null);
        actionbarRightLayoutView = null;

        this.target = null;
    }
}
