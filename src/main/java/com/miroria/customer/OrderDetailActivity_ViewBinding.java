/*
 * Wires OrderDetailActivity's view fields to the views in its layout and routes taps on the two
 * receipt buttons to the activity's onClick. The constructor looks up each view by id under source
 * and stores it in the matching field of target, so target must declare every field with a type
 * the found view can be cast to. unbind later clears those fields and detaches the two listeners.
 * A binding is used once: after unbind it holds no target, and a second unbind throws.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * T is bounded by OrderDetailActivity so the constructor can assign the activity's accessible view
 * fields and call its onClick directly, without casts.
 */
public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind, and unbind uses that null as its already-cleared check.
   */
  protected T target;

  /**
   * Kept here, apart from target.tv_cancel_received, so unbind can still reach the view to remove
   * its listener after it has nulled the activity's fields.
   */
  private View viewCancelReceived;

  private View viewConfirmReceived;

  @UiThread
  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if source has no view with the id, or if the view is not
    // of the given class, and the quoted text names the field in that error. A layout change that
    // drops or retypes any of these ids therefore fails here at bind time rather than later as a
    // null field.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.layout_delivery = Utils.findRequiredViewAsType(source, R.id.layout_delivery, "field 'layout_delivery'", RelativeLayout.class);
    target.delivery_company = Utils.findRequiredViewAsType(source, R.id.delivery_company, "field 'delivery_company'", TextView.class);
    target.delivery_num = Utils.findRequiredViewAsType(source, R.id.delivery_num, "field 'delivery_num'", TextView.class);
    target.order_state = Utils.findRequiredViewAsType(source, R.id.order_state, "field 'order_state'", TextView.class);
    target.freeduty_state = Utils.findRequiredViewAsType(source, R.id.freeduty_state, "field 'freeduty_state'", TextView.class);
    target.order_type = Utils.findRequiredViewAsType(source, R.id.order_type, "field 'order_type'", TextView.class);
    target.tv_receiver = Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'tv_receiver'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.iv_arrow_more = Utils.findRequiredViewAsType(source, R.id.iv_arrow_more, "field 'iv_arrow_more'", ImageView.class);
    target.tv_receipt = Utils.findRequiredViewAsType(source, R.id.tv_receipt, "field 'tv_receipt'", TextView.class);
    target.tv_remarks = Utils.findRequiredViewAsType(source, R.id.tv_remarks, "field 'tv_remarks'", TextView.class);
    target.tv_store_name = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tv_store_name'", TextView.class);
    target.group_free_tag = Utils.findRequiredViewAsType(source, R.id.group_free_tag, "field 'group_free_tag'", ImageView.class);
    target.layout_free_price = Utils.findRequiredViewAsType(source, R.id.layout_free_price, "field 'layout_free_price'", RelativeLayout.class);
    target.tv_free_total = Utils.findRequiredViewAsType(source, R.id.tv_free_total, "field 'tv_free_total'", TextView.class);
    // Bound as a plain View, so whatever view type sits under this id is accepted without a cast
    // check.
    target.v_divider_5 = Utils.findRequiredView(source, R.id.v_divider_5, "field 'v_divider_5'");
    target.layout_free_other = Utils.findRequiredViewAsType(source, R.id.layout_free_other, "field 'layout_free_other'", RelativeLayout.class);
    target.tv_other_cost = Utils.findRequiredViewAsType(source, R.id.tv_other_cost, "field 'tv_other_cost'", TextView.class);
    target.v_divider_6 = Utils.findRequiredView(source, R.id.v_divider_6, "field 'v_divider_6'");
    target.tv_delivery = Utils.findRequiredViewAsType(source, R.id.tv_delivery, "field 'tv_delivery'", TextView.class);
    target.tv_order_no = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tv_order_no'", TextView.class);
    target.tv_order_time = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tv_order_time'", TextView.class);
    target.tv_rate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tv_rate'", TextView.class);
    target.tv_deal_total = Utils.findRequiredViewAsType(source, R.id.tv_deal_total, "field 'tv_deal_total'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast into the field, kept
    // in viewCancelReceived and given the listener. The description mentions both uses, so an
    // error for a missing id also names the method.
    view = Utils.findRequiredView(source, R.id.tv_cancel_received, "field 'tv_cancel_received' and method 'onClick'");
    target.tv_cancel_received = Utils.castView(view, R.id.tv_cancel_received, "field 'tv_cancel_received'", TextView.class);
    viewCancelReceived = view;
    // The debouncing listener drops a tap that arrives before the main thread has run the
    // re-enable step posted by the previous tap, so a quick double tap calls target.onClick once.
    // Both buttons share one onClick, which has to tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_received, "field 'tv_confirm_received' and method 'onClick'");
    target.tv_confirm_received = Utils.castView(view, R.id.tv_confirm_received, "field 'tv_confirm_received'", TextView.class);
    viewConfirmReceived = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ll_operation = Utils.findRequiredViewAsType(source, R.id.ll_operation, "field 'll_operation'", LinearLayout.class);
    target.detail_product_lv = Utils.findRequiredViewAsType(source, R.id.detail_product_lv, "field 'detail_product_lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here instead of writing to fields of an already-released
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field drops the activity's references to the views of this layout; any
    // activity code that reads these fields after unbind sees null.
    target.scrollView = null;
    target.layout_delivery = null;
    target.delivery_company = null;
    target.delivery_num = null;
    target.order_state = null;
    target.freeduty_state = null;
    target.order_type = null;
    target.tv_receiver = null;
    target.tv_phone = null;
    target.tv_address = null;
    target.iv_arrow_more = null;
    target.tv_receipt = null;
    target.tv_remarks = null;
    target.tv_store_name = null;
    target.group_free_tag = null;
    target.layout_free_price = null;
    target.tv_free_total = null;
    target.v_divider_5 = null;
    target.layout_free_other = null;
    target.tv_other_cost = null;
    target.v_divider_6 = null;
    target.tv_delivery = null;
    target.tv_order_no = null;
    target.tv_order_time = null;
    target.tv_rate = null;
    target.tv_deal_total = null;
    target.tv_cancel_received = null;
    target.tv_confirm_received = null;
    target.ll_operation = null;
    target.detail_product_lv = null;

    // The anonymous listener captures target, so removing it breaks the path from the view back to
    // the activity. viewCancelReceived is non-null here because the constructor either sets it or
    // throws.
    viewCancelReceived.setOnClickListener(null);
    viewCancelReceived = null;
    viewConfirmReceived.setOnClickListener(null);
    viewConfirmReceived = null;

    // Clearing target marks the binding as used up for the check at the top.
    this.target = null;
  }
}
