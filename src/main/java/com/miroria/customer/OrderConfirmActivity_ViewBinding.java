/*
 * Binds the order-confirmation screen's views into fields of the given activity and routes taps on
 * four of them to that activity's onClick, then undoes all of it in unbind. The constructor looks
 * up each view in the source hierarchy by resource id and casts it to the field's type. A missing
 * or wrongly typed view makes the lookup throw, naming the quoted field description. The four
 * clickable views are also kept in private fields so unbind can detach their listeners. unbind
 * works once per binding; a second call throws.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.widget.ListViewForScrollView;

/**
 * T is bounded by OrderConfirmActivity, so the binding also accepts subclasses that keep the same
 * annotated fields and onClick method.
 */
public class OrderConfirmActivity_ViewBinding<T extends OrderConfirmActivity> implements Unbinder {
    /**
     * Holds the activity until unbind, which sets it to null; that null is how a repeated unbind
     * is detected.
     */
    protected T target;

    /**
     * Each clickable view is kept here only so unbind can remove its listener without looking it
     * up again.
     */
    private View inAddressView;

    private View editReceiptView;

    private View freeTaxView;

    private View submitOrderView;

    /**
     * Must run on the main thread because it reads views and sets listeners on them.
     */
    @UiThread
    public OrderConfirmActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.no_receiver = Utils.findRequiredViewAsType(source, R.id.no_receiver, "field 'no_receiver'", TextView.class);
        target.addressIcon = Utils.findRequiredViewAsType(source, R.id.iv_address_icon, "field 'addressIcon'", ImageView.class);
        // The view is fetched as a plain View first and cast separately because the same object is
        // needed both for the field and for the listener. The description names both the field and
        // the method, so a lookup failure points to either binding.
        view = Utils.findRequiredView(source, R.id.in_address, "field 'in_address' and method 'onClick'");
        target.in_address = Utils.castView(view, R.id.in_address, "field 'in_address'", RelativeLayout.class);
        inAddressView = view;
        // A debouncing listener drops further taps on any debounced view until the main loop has
        // run again, so a fast double tap yields one onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All four clickable views call the same onClick, so the activity must tell them
                // apart by the id of v.
                target.onClick(v);
            }
        });
        target.tv_receiver = Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'tv_receiver'", TextView.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_edit_receipt, "field 'layout_edit_receipt' and method 'onClick'");
        target.layout_edit_receipt = Utils.castView(view, R.id.layout_edit_receipt, "field 'layout_edit_receipt'", RelativeLayout.class);
        editReceiptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.common_receipt = Utils.findRequiredViewAsType(source, R.id.common_receipt, "field 'common_receipt'", CheckBox.class);
        target.common_receipt_title = Utils.findRequiredViewAsType(source, R.id.common_receipt_title, "field 'common_receipt_title'", TextView.class);
        target.special_receipt = Utils.findRequiredViewAsType(source, R.id.special_receipt, "field 'special_receipt'", CheckBox.class);
        target.no_receipt = Utils.findRequiredViewAsType(source, R.id.no_receipt, "field 'no_receipt'", CheckBox.class);
        target.total_price = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'total_price'", TextView.class);
        target.layout_with_tax = Utils.findRequiredViewAsType(source, R.id.layout_with_tax, "field 'layout_with_tax'", RelativeLayout.class);
        target.tax_amount = Utils.findRequiredViewAsType(source, R.id.tax_amount, "field 'tax_amount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_free_tax, "field 'layout_free_tax' and method 'onClick'");
        target.layout_free_tax = Utils.castView(view, R.id.layout_free_tax, "field 'layout_free_tax'", RelativeLayout.class);
        freeTaxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.iv_arrow_switch = Utils.findRequiredViewAsType(source, R.id.iv_arrow_switch, "field 'iv_arrow_switch'", ImageView.class);
        target.free_tax_amount = Utils.findRequiredViewAsType(source, R.id.free_tax_amount, "field 'free_tax_amount'", TextView.class);
        target.layout_tax_detail = Utils.findRequiredViewAsType(source, R.id.layout_tax_detail, "field 'layout_tax_detail'", LinearLayout.class);
        target.amount_total = Utils.findRequiredViewAsType(source, R.id.amount_total, "field 'amount_total'", TextView.class);
        target.amount_other = Utils.findRequiredViewAsType(source, R.id.amount_other, "field 'amount_other'", TextView.class);
        target.amount_free_total = Utils.findRequiredViewAsType(source, R.id.amount_free_total, "field 'amount_free_total'", TextView.class);
        target.order_rv = Utils.findRequiredViewAsType(source, R.id.order_rv, "field 'order_rv'", ListViewForScrollView.class);
        view = Utils.findRequiredView(source, R.id.submit_order, "field 'submit_order' and method 'onClick'");
        target.submit_order = Utils.castView(view, R.id.submit_order, "field 'submit_order'", TextView.class);
        submitOrderView = view;
        // Submitting the order goes through the same shared onClick, and the debounce above limits
        // a rapid double tap to one call.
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
        // Guards against a second unbind, which would otherwise reach the listener views below
        // after they have been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing every bound field drops the activity's references to the view tree; code that
        // reads these fields after unbind gets null.
        target.scrollView = null;
        target.no_receiver = null;
        target.addressIcon = null;
        target.in_address = null;
        target.tv_receiver = null;
        target.tv_phone = null;
        target.tv_address = null;
        target.layout_edit_receipt = null;
        target.common_receipt = null;
        target.common_receipt_title = null;
        target.special_receipt = null;
        target.no_receipt = null;
        target.total_price = null;
        target.layout_with_tax = null;
        target.tax_amount = null;
        target.layout_free_tax = null;
        target.iv_arrow_switch = null;
        target.free_tax_amount = null;
        target.layout_tax_detail = null;
        target.amount_total = null;
        target.amount_other = null;
        target.amount_free_total = null;
        target.order_rv = null;
        target.submit_order = null;

        // Each anonymous listener captures target, so removing it from its view breaks the view's
        // link back to the activity.
        inAddressView.setOnClickListener(null);
        inAddressView = null;
        editReceiptView.setOnClickListener(null);
        editReceiptView = null;
        freeTaxView.setOnClickListener(null);
        freeTaxView = null;
        submitOrderView.setOnClickListener(null);
        submitOrderView = null;

        // Cleared last so the null check at the top catches any later unbind call.
        this.target = null;
    }
}
