/*
 * Attaches debounced click listeners to the tv_see_more and tv_check_order views, both calling
 * OrderResultActivity's OnClick, and removes them on unbind. No view fields of the activity are
 * written, so unbind has only listeners and its own references to clear.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrderResultActivity_ViewBinding<T extends OrderResultActivity> implements Unbinder {
  protected T target;

  private View viewSeeMore;

  private View viewCheckOrder;

  @UiThread
  public OrderResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names only the method, because these ids are click targets with no field; a
    // missing id still fails here at bind time.
    view = Utils.findRequiredView(source, R.id.tv_see_more, "method 'OnClick'");
    viewSeeMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_order, "method 'OnClick'");
    viewCheckOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here. Removing the listeners below stops the views from holding the
    // activity through the captured target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    viewSeeMore.setOnClickListener(null);
    viewSeeMore = null;
    viewCheckOrder.setOnClickListener(null);
    viewCheckOrder = null;

    this.target = null;
  }
}
