/*
 * Binds AddressNewActivity's form fields to their views by id and sends clicks on the city row and
 * on the action bar's left layout to target.onClick through DebouncingOnClickListener. unbind
 * undoes this: it nulls the fields, removes both listeners and clears target, so a second unbind
 * throws IllegalStateException.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.widget.CustomEditText;

public class AddressNewActivity_ViewBinding<T extends AddressNewActivity> implements Unbinder {
  /**
   * Set while the bindings are live; unbind clears it.
   */
  protected T target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners.
   */
  private View viewAddressCityLayout;

  private View viewActionbarLeftLayout;

  @UiThread
  public AddressNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when an id is not found in the source view, so every one of
    // these ids must be present in the layout.
    target.addressCity = Utils.findRequiredViewAsType(source, R.id.address_city, "field 'addressCity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.address_city_layout, "field 'addressCityLayout' and method 'onClick'");
    target.addressCityLayout = Utils.castView(view, R.id.address_city_layout, "field 'addressCityLayout'", RelativeLayout.class);
    viewAddressCityLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.addressDetail = Utils.findRequiredViewAsType(source, R.id.address_detail, "field 'addressDetail'", CustomEditText.class);
    target.addressName = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'addressName'", CustomEditText.class);
    target.addressPhone = Utils.findRequiredViewAsType(source, R.id.address_phone, "field 'addressPhone'", CustomEditText.class);
    // The left action bar layout gets only a click listener and no field, so this binding's own
    // field is the sole reference unbind can use.
    view = Utils.findRequiredView(source, R.id.actionbar_left_layout, "method 'onClick'");
    viewActionbarLeftLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addressCity = null;
    target.addressCityLayout = null;
    target.addressDetail = null;
    target.addressName = null;
    target.addressPhone = null;

    viewAddressCityLayout.setOnClickListener(null);
    viewAddressCityLayout = null;
    viewActionbarLeftLayout.setOnClickListener(null);
    viewActionbarLeftLayout = null;

    this.target = null;
  }
}
