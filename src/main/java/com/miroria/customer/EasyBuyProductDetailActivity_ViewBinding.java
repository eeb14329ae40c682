/*
 * Finds the activity's product ListView and pull-to-refresh scroll view in the given root view and
 * assigns them to its fields, then nulls those fields on unbind.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.pulltorefresh.PullToRefreshScrollView;

public class EasyBuyProductDetailActivity_ViewBinding<T extends EasyBuyProductDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EasyBuyProductDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'listView'", ListView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.ptrScrollView_product, "field 'pullToRefresh'", PullToRefreshScrollView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.pullToRefresh = null;

    this.target = null;
  }
}
