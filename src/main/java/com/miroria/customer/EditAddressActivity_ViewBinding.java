/*
 * Finds the activity's address list and "new address" text view in the given root view, and routes
 * clicks on the text view to the activity's onClick. Unbind nulls the fields and removes the click
 * listener.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.widget.ListViewForScrollView;

public class EditAddressActivity_ViewBinding<T extends EditAddressActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable view is kept so that unbind can remove its listener.
   */
  private View addressNewView;

  @UiThread
  public EditAddressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.addressListview = Utils.findRequiredViewAsType(source, R.id.address_listview, "field 'addressListview'", ListViewForScrollView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.address_new, "field 'addressNew' and method 'onClick'");
    target.addressNew = Utils.castView(view, R.id.address_new, "field 'addressNew'", TextView.class);
    addressNewView = view;
    // Clicks are forwarded to target.onClick() through ButterKnife's debouncing listener, which
    // drops a click that follows another too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addressListview = null;
    target.addressNew = null;

    // Removing the listener stops later clicks from reaching an activity that has been unbound.
    addressNewView.setOnClickListener(null);
    addressNewView = null;

    this.target = null;
  }
}
