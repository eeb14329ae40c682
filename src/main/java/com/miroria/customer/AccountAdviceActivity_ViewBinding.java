/*
 * Binds AccountAdviceActivity's four view fields to the views with their ids found in the given
 * source, and clears them again on unbind. The constructor looks up each view with
 * findRequiredViewAsType, which throws when a view is missing or of another type. unbind nulls the
 * fields and the target, so a second unbind throws IllegalStateException.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.customer.widget.CustomEditText;

public class AccountAdviceActivity_ViewBinding<T extends AccountAdviceActivity> implements Unbinder {
    protected T target;

    @UiThread
    public AccountAdviceActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field names are used in the error raised when an id has no view of the
        // expected type.
        target.mSubmitLabel = Utils.findRequiredViewAsType(source, R.id.cs_submit, "field 'mSubmitLabel'", TextView.class);
        target.mContentLabel = Utils.findRequiredViewAsType(source, R.id.cs_advice_content, "field 'mContentLabel'", CustomEditText.class);
        target.picRv = Utils.findRequiredViewAsType(source, R.id.pic_rv, "field 'picRv'", RecyclerView.class);
        target.ivAddPic = Utils.findRequiredViewAsType(source, R.id.iv_add_pic, "field 'ivAddPic'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target marks bindings already cleared, so a repeated unbind fails here instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSubmitLabel = null;
        target.mContentLabel = null;
        target.picRv = null;
        target.ivAddPic = null;
        this.target = null;
    }
}
