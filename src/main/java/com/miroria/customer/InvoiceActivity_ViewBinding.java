/*
 * Binds the list and the new-invoice button of InvoiceActivity to their views and wires the
 * button's click to the activity's onClick. unbind clears both fields and the listener, and it may
 * be called only once.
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

public class InvoiceActivity_ViewBinding<T extends InvoiceActivity> implements Unbinder {
  protected T target;

  private View invoiceNewView;

  @UiThread
  public InvoiceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.invoiveListview = Utils.findRequiredViewAsType(source, R.id.invoive_listview, "field 'invoiveListview'", ListViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.invoice_new, "field 'invoiceNew' and method 'onClick'");
    target.invoiceNew = Utils.castView(view, R.id.invoice_new, "field 'invoiceNew'", TextView.class);
    invoiceNewView = view;
    // The debouncing listener drops repeat clicks that arrive close together, so a double tap
    // opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.invoiveListview = null;
    target.invoiceNew = null;

    invoiceNewView.setOnClickListener(null);
    invoiceNewView = null;

    this.target = null;
  }
}
