/*
 * Fills ClassificationListFragment's error view and category RecyclerView fields from its layout,
 * looking each up by id and failing with the field name when one is missing or, for the
 * RecyclerView, of another type. unbind nulls both fields and the target, and calling it twice
 * throws IllegalStateException.
 */
package com.miroria.customer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.customer.R;

public class ClassificationListFragment_ViewBinding<T extends ClassificationListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ClassificationListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.noNetView = Utils.findRequiredView(source, R.id.clist_layout_error, "field 'noNetView'");
    target.rvSecondClass = Utils.findRequiredViewAsType(source, R.id.rv_second_class, "field 'rvSecondClass'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noNetView = null;
    target.rvSecondClass = null;

    this.target = null;
  }
}
