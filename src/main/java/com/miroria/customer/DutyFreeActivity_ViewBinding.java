/*
 * Attaches a debouncing click listener to the dutyfree_logo view that forwards to
 * DutyFreeActivity.onClick. The view is kept so unbind can detach the listener; no field of the
 * activity is assigned.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DutyFreeActivity_ViewBinding<T extends DutyFreeActivity> implements Unbinder {
  protected T target;

  private View viewDutyfreeLogo;

  @UiThread
  public DutyFreeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Only a method is bound here, so the view is found but never cast or stored on the target,
    // and the text names just the method.
    view = Utils.findRequiredView(source, R.id.dutyfree_logo, "method 'onClick'");
    viewDutyfreeLogo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewDutyfreeLogo.setOnClickListener(null);
    viewDutyfreeLogo = null;
    this.target = null;
  }
}
