/*
 * Finds the activity's grid and pull-to-refresh scroll view in the given root view and assigns
 * them to its fields, then clears those fields on unbind.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.customer.widget.GridViewForScrollView;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

public class EasyBuyActivity_ViewBinding<T extends EasyBuyActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EasyBuyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.easybuyGridview = Utils.findRequiredViewAsType(source, R.id.easybuy_gridview, "field 'easybuyGridview'", GridViewForScrollView.class);
    target.ptrScrollViewHome = Utils.findRequiredViewAsType(source, R.id.ptrScrollView_home, "field 'ptrScrollViewHome'", PullToRefreshScrollView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.easybuyGridview = null;
    target.ptrScrollViewHome = null;

    this.target = null;
  }
}
