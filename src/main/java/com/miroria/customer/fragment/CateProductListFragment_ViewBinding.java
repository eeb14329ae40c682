/*
 * Connects CateProductListFragment's two bound view fields to the views of its layout and clears
 * them again. The constructor looks each view up by id and type in the given source view, failing
 * with the field name in the message when one is missing or of another type. unbind nulls both
 * fields and the target, so a second call throws IllegalStateException.
 */
package com.miroria.customer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.customer.R;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

public class CateProductListFragment_ViewBinding<T extends CateProductListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CateProductListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.productListView = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'productListView'", ListView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.ptrScrollView_product, "field 'pullToRefresh'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.productListView = null;
    target.pullToRefresh = null;

    this.target = null;
  }
}
