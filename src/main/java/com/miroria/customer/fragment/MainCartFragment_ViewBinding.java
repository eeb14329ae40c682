/*
 * ButterKnife binding for MainCartFragment: the constructor fills the fragment's two LeftTextView
 * fields from the source view by id, and findRequiredViewAsType fails if a view is missing or has
 * the wrong type. unbind clears both fields and releases the target.
 */
package com.miroria.customer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.customer.R;
import com.miroria.customer.widget.LeftTextView;

public class MainCartFragment_ViewBinding<T extends MainCartFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainCartFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.errorTvRefresh = Utils.findRequiredViewAsType(source, R.id.error_tv_refresh, "field 'errorTvRefresh'", LeftTextView.class);
    target.errorShopcartHome = Utils.findRequiredViewAsType(source, R.id.error_shopcart_home, "field 'errorShopcartHome'", LeftTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.errorTvRefresh = null;
    target.errorShopcartHome = null;

    this.target = null;
  }
}
