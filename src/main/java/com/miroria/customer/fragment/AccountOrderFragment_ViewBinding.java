/*
 * Sets and clears the two @BindView fields of AccountOrderFragment. The constructor finds each id
 * under source and fails if a view is missing or has the wrong type. unbind nulls both fields and
 * the stored target.
 */
package com.miroria.customer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.customer.R;
import com.miroria.customer.widget.ListViewForScrollView;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

public class AccountOrderFragment_ViewBinding<T extends AccountOrderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AccountOrderFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.ptrScrollView_order, "field 'pullToRefresh'", PullToRefreshScrollView.class);
    target.orderListView = Utils.findRequiredViewAsType(source, R.id.cs_category_pdts, "field 'orderListView'", ListViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pullToRefresh = null;
    target.orderListView = null;

    this.target = null;
  }
}
