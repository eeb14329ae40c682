/*
 * Connects AccountCollectionActivity's two view fields to their views and releases them. The
 * constructor finds each view by id in source and checks its type. unbind sets both fields and the
 * target to null, so a second call throws.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.pulltorefresh.PullToRefreshScrollView;

public class AccountCollectionActivity_ViewBinding<T extends AccountCollectionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AccountCollectionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pullToRefresh = Utils.findRequiredViewAsType(source, R.id.ptrScrollView_collection, "field 'pullToRefresh'", PullToRefreshScrollView.class);
    target.collectionRv = Utils.findRequiredViewAsType(source, R.id.collection_rv, "field 'collectionRv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pullToRefresh = null;
    target.collectionRv = null;

    this.target = null;
  }
}
