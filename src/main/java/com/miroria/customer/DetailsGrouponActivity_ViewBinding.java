/*
 * Binds DetailsGrouponActivity's annotated fields to the views in its layout and routes clicks on
 * the buy button and the bottom layout to target.onClick. The constructor fills every field;
 * unbind clears the fields and both click listeners, and may only run once.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.widget.ListViewForScrollView;
import com.miroria.customer.widget.TimeTextView;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

public class DetailsGrouponActivity_ViewBinding<T extends DetailsGrouponActivity> implements Unbinder {
  /**
   * Held until unbind sets it to null. A null value marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener from this view; the bottom layout's field below
   * is kept for the same reason.
   */
  private View detailGrouponBuyView;

  private View detailBottomLayoutView;

  @UiThread
  public DetailsGrouponActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.detailGrouponLogo = Utils.findRequiredViewAsType(source, R.id.detail_groupon_logo, "field 'detailGrouponLogo'", ImageView.class);
    target.detailGrouponPrice = Utils.findRequiredViewAsType(source, R.id.detail_groupon_price, "field 'detailGrouponPrice'", TextView.class);
    target.detailGrouponShowPrice = Utils.findRequiredViewAsType(source, R.id.detail_groupon_showPrice, "field 'detailGrouponShowPrice'", TextView.class);
    target.detailGrouponDate = Utils.findRequiredViewAsType(source, R.id.detail_groupon_date, "field 'detailGrouponDate'", TimeTextView.class);
    target.detailGrouponName = Utils.findRequiredViewAsType(source, R.id.detail_groupon_name, "field 'detailGrouponName'", TextView.class);
    target.detailGrouponStock = Utils.findRequiredViewAsType(source, R.id.detail_groupon_stock, "field 'detailGrouponStock'", TextView.class);
    target.detailGrouponSoldcount = Utils.findRequiredViewAsType(source, R.id.detail_groupon_soldcount, "field 'detailGrouponSoldcount'", TextView.class);
    target.detailGrouponPdts = Utils.findRequiredViewAsType(source, R.id.detail_groupon_pdts, "field 'detailGrouponPdts'", ListViewForScrollView.class);
    target.detailGrouponPrvname = Utils.findRequiredViewAsType(source, R.id.detail_groupon_prvname, "field 'detailGrouponPrvname'", TextView.class);
    target.detailGrouponContact = Utils.findRequiredViewAsType(source, R.id.detail_groupon_contact, "field 'detailGrouponContact'", TextView.class);
    target.detailGrouponContactphone = Utils.findRequiredViewAsType(source, R.id.detail_groupon_contactphone, "field 'detailGrouponContactphone'", TextView.class);
    target.detailGrouponContactemail = Utils.findRequiredViewAsType(source, R.id.detail_groupon_contactemail, "field 'detailGrouponContactemail'", TextView.class);
    // Found and cast in two steps, because the same view is both stored in the field and given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.detail_groupon_buy, "field 'detailGrouponBuy' and method 'onClick'");
    target.detailGrouponBuy = Utils.castView(view, R.id.detail_groupon_buy, "field 'detailGrouponBuy'", TextView.class);
    detailGrouponBuyView = view;
    // DebouncingOnClickListener ignores a click that comes before its re-enable post has run on
    // the main thread. A fast double tap on buy therefore calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_bottom_layout, "field 'detailBottomLayout' and method 'onClick'");
    target.detailBottomLayout = Utils.castView(view, R.id.detail_bottom_layout, "field 'detailBottomLayout'", RelativeLayout.class);
    detailBottomLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tabTextNum = Utils.findRequiredViewAsType(source, R.id.tab_text_num, "field 'tabTextNum'", TextView.class);
    target.ptrScrollView = Utils.findRequiredViewAsType(source, R.id.ptrScrollView, "field 'ptrScrollView'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.detailGrouponLogo = null;
    target.detailGrouponPrice = null;
    target.detailGrouponShowPrice = null;
    target.detailGrouponDate = null;
    target.detailGrouponName = null;
    target.detailGrouponStock = null;
    target.detailGrouponSoldcount = null;
    target.detailGrouponPdts = null;
    target.detailGrouponPrvname = null;
    target.detailGrouponContact = null;
    target.detailGrouponContactphone = null;
    target.detailGrouponContactemail = null;
    target.detailGrouponBuy = null;
    target.detailBottomLayout = null;
    target.tabTextNum = null;
    target.ptrScrollView = null;

    // Removing the listeners drops the views' references to target, so the bound views no longer
    // keep the activity reachable.
    detailGrouponBuyView.setOnClickListener(null);
    detailGrouponBuyView = null;
    detailBottomLayoutView.setOnClickListener(null);
    detailBottomLayoutView = null;

    this.target = null;
  }
}
