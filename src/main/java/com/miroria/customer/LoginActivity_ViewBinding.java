/*
 * Connects LoginActivity's annotated fields to views in a given layout, and sends clicks on the
 * close, confirm, forgot-password and register views to LoginActivity.onClick. The constructor
 * does all lookups and listener setup at once. unbind undoes them and may be called only once,
 * because it clears target and checks it on entry.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.widget.CustomEditText;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;

    /**
     * These four views are the only ones with click listeners. They are kept so unbind can detach
     * those listeners after the target's fields are cleared.
     */
    private View loginSureView;
    private View loginForgetView;
    private View loginRegisterView;
    private View ivCloseLayoutView;

    @UiThread
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, naming the field and
        // method in the message. The view is cast to the declared field type and then stored.
        view = Utils.findRequiredView(source, R.id.login_forget, "field 'loginForget' and method 'onClick'");
        target.loginForget = Utils.castView(view, R.id.login_forget, "field 'loginForget'", TextView.class);
        loginForgetView = view;
        // Each listener is a DebouncingOnClickListener that forwards to target.onClick(v). All
        // four views therefore share the one switch on the view id in LoginActivity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_register, "field 'loginRegister' and method 'onClick'");
        target.loginRegister = Utils.castView(view, R.id.login_register, "field 'loginRegister'", LinearLayout.class);
        loginRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two text fields are only looked up and typed. They get no click listener, since
        // LoginActivity handles their editor actions itself.
        target.loginName = Utils.findRequiredViewAsType(source, R.id.login_name, "field 'loginName'", CustomEditText.class);
        target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", CustomEditText.class);
        view = Utils.findRequiredView(source, R.id.login_sure, "field 'loginSure' and method 'onClick'");
        target.loginSure = Utils.castView(view, R.id.login_sure, "field 'loginSure'", TextView.class);
        loginSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_layout, "field 'ivCloseLayout' and method 'onClick'");
        target.ivCloseLayout = Utils.castView(view, R.id.iv_close_layout, "field 'ivCloseLayout'", LinearLayout.class);
        ivCloseLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws IllegalStateException instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.loginForget = null;
        target.loginRegister = null;
        target.loginName = null;
        target.loginPassword = null;
        target.loginSure = null;
        target.ivCloseLayout = null;

        // The listeners are removed from the stored views, not from the target's fields, because
        // those fields were set to null just above.
        loginForgetView.setOnClickListener(null);
        loginForgetView = null;
        loginRegisterView.setOnClickListener(null);
        loginRegisterView = null;
        loginSureView.setOnClickListener(null);
        loginSureView = null;
        ivCloseLayoutView.setOnClickListener(null);
        ivCloseLayoutView = null;

        this.target = null;
    }
}
