/*
 * Connects ProductListActivity's view fields to the views of a source layout and routes clicks on
 * the back, clear and search views to its OnClick method. The constructor looks up each view by
 * id, casts it to its field type and keeps the three clickable views. This lets unbind later
 * remove their listeners and set every bound field to null.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.pulltorefresh.PullToRefreshScrollView;

public class ProductListActivity_ViewBinding<T extends ProductListActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View imgBackView;

  private View ivCancelView;

  private View tvSearchView;

  @UiThread
  public ProductListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the layout has no view with that id.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'OnClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession and passes the rest
    // to OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.etKeywords = Utils.findRequiredViewAsType(source, R.id.et_keywords, "field 'etKeywords'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'OnClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'OnClick'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.product_rv, "field 'listView'", ListView.class);
    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.ptrScrollView_product, "field 'pullToRefresh'", PullToRefreshScrollView.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null; a subclass that
   * overrides this must call super, as the annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.etKeywords = null;
    target.ivCancel = null;
    target.tvSearch = null;
    target.listView = null;
    target.pullToRefresh = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which capture
    // the target activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;

    this.target = null;
  }
}
