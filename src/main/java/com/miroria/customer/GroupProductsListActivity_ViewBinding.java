/*
 * Binds GroupProductsListActivity's recyclerView to the view with id rv_group_pdt and clears it
 * again on unbind. The lookup throws if the id is missing or the view is not a RecyclerView, and a
 * second unbind throws because target is already null.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GroupProductsListActivity_ViewBinding<T extends GroupProductsListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public GroupProductsListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_group_pdt, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        this.target = null;
    }
}
