/*
 * Finds the eight views StoreActivity declares with @BindView in a source hierarchy, stores them
 * in its fields, and nulls them again on unbind. Plain View fields use findRequiredView, while
 * typed fields use findRequiredViewAsType, which also checks the view's class. Construction
 * happens on the UI thread before the activity touches the fields, and unbind works only once.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.customer.widget.GridViewForScrollView;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

public class StoreActivity_ViewBinding<T extends StoreActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StoreActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id throws here, with the quoted field name in the message. A layout lacking one of
    // these ids therefore fails at bind time rather than later on a null field.
    target.noNetView = Utils.findRequiredView(source, R.id.layout_net_error, "field 'noNetView'");
    target.noFoundView = Utils.findRequiredView(source, R.id.layout_not_found, "field 'noFoundView'");
    target.actionbarLayout = Utils.findRequiredViewAsType(source, R.id.actionbar_layout, "field 'actionbarLayout'", LinearLayout.class);
    target.storeGridview = Utils.findRequiredViewAsType(source, R.id.store_gridview, "field 'storeGridview'", GridViewForScrollView.class);
    target.ptrScrollViewHome = Utils.findRequiredViewAsType(source, R.id.ptrScrollView_home, "field 'ptrScrollViewHome'", PullToRefreshScrollView.class);
    target.actionbarLine = Utils.findRequiredView(source, R.id.actionbar_line, "field 'actionbarLine'");
    target.actionbarLeftIv = Utils.findRequiredViewAsType(source, R.id.actionbar_left_iv, "field 'actionbarLeftIv'", ImageView.class);
    target.actionbarTv = Utils.findRequiredViewAsType(source, R.id.actionbar_tv, "field 'actionbarTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noNetView = null;
    target.noFoundView = null;
    target.actionbarLayout = null;
    target.storeGridview = null;
    target.ptrScrollViewHome = null;
    target.actionbarLine = null;
    target.actionbarLeftIv = null;
    // Nulling the fields drops the activity's references to its views. this.target is cleared
    // last, and later calls check that field.
    target.actionbarTv = null;

    this.target = null;
  }
}
