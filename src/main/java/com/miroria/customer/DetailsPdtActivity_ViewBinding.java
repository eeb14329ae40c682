/*
 * Binds the views of a product-detail layout to fields of a DetailsPdtActivity and routes clicks
 * on five of them to its onClick. The constructor looks up each view in source by resource id and
 * assigns it to the matching target field. For each clickable view it also installs a debouncing
 * listener and keeps the view in a private field. unbind reverses this: it nulls every target
 * field, detaches the five listeners and drops the target, so it must run exactly once after the
 * constructor; a second call throws.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Typed on T so a subclass of DetailsPdtActivity can be bound by the same code. The target fields
 * are written directly from this class, so they must stay accessible from this package.
 */
public class DetailsPdtActivity_ViewBinding<T extends DetailsPdtActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each of these five holds a view that was given a click listener, so unbind can still remove
   * the listener after the target's own field has been nulled.
   */
  private View viewPdtGrouponLayout;

  private View viewPdtCart;

  private View viewPdtCollection;

  private View viewPdtBuy;

  private View viewPdtBuyFree;

  /**
   * Must run on the main thread, as the UiThread annotation requires, because it reads views and
   * sets listeners.
   */
  @UiThread
  public DetailsPdtActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view across its lookup, cast and listener setup.
    View view;
    // Each required lookup throws if source has no view with this id or the view is not of the
    // given class, and the quoted text names the field in that error. A failure stops the
    // constructor with the fields before it already assigned.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.pdtLogo = Utils.findRequiredViewAsType(source, R.id.pdt_logo, "field 'pdtLogo'", ImageView.class);
    target.tv_product_invalid = Utils.findRequiredViewAsType(source, R.id.tv_product_invalid, "field 'tv_product_invalid'", TextView.class);
    target.vpager_imgs = Utils.findRequiredViewAsType(source, R.id.pdt_imgs, "field 'vpager_imgs'", ViewPager.class);
    target.pdtName = Utils.findRequiredViewAsType(source, R.id.pdt_name, "field 'pdtName'", TextView.class);
    target.pdtOpenPrice = Utils.findRequiredViewAsType(source, R.id.pdt_price, "field 'pdtOpenPrice'", TextView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
    target.onlyOpenPrice = Utils.findRequiredViewAsType(source, R.id.open_price, "field 'onlyOpenPrice'", TextView.class);
    target.pdtfreePrice = Utils.findRequiredViewAsType(source, R.id.free_price, "field 'pdtfreePrice'", TextView.class);
    target.pdtPriPrice = Utils.findRequiredViewAsType(source, R.id.pri_price, "field 'pdtPriPrice'", TextView.class);
    target.layoutFree = Utils.findRequiredViewAsType(source, R.id.layout_free, "field 'layoutFree'", LinearLayout.class);
    target.pdtDanger = Utils.findRequiredViewAsType(source, R.id.is_danger, "field 'pdtDanger'", TextView.class);
    target.chineseEnglishName = Utils.findRequiredViewAsType(source, R.id.chinese_english_name, "field 'chineseEnglishName'", TextView.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.in_casno = Utils.findRequiredViewAsType(source, R.id.in_casno, "field 'in_casno'", RelativeLayout.class);
    target.in_molformula = Utils.findRequiredViewAsType(source, R.id.in_molformula, "field 'in_molformula'", RelativeLayout.class);
    target.in_molweight = Utils.findRequiredViewAsType(source, R.id.in_molweight, "field 'in_molweight'", RelativeLayout.class);
    target.in_specification = Utils.findRequiredViewAsType(source, R.id.in_specification, "field 'in_specification'", RelativeLayout.class);
    target.in_stockperiod = Utils.findRequiredViewAsType(source, R.id.in_stockperiod, "field 'in_stockperiod'", RelativeLayout.class);
    target.pdtGrouponPrice = Utils.findRequiredViewAsType(source, R.id.pdt_groupon_price, "field 'pdtGrouponPrice'", TextView.class);
    // Clickable views are found untyped first so the same View object can be both cast into the
    // field and given the listener. The description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.pdt_groupon_layout, "field 'pdtGrouponLayout' and method 'onClick'");
    target.pdtGrouponLayout = Utils.castView(view, R.id.pdt_groupon_layout, "field 'pdtGrouponLayout'", RelativeLayout.class);
    viewPdtGrouponLayout = view;
    // The debouncing listener drops a repeat click that arrives before its re-enable, posted to
    // the main thread, has run, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five listeners call the same target.onClick, which has to tell the views apart by
        // their id.
        target.onClick(v);
      }
    });
    // Bound as a plain View with no cast, so a view of any class with this id is accepted;
    // layout_bottom below works the same way.
    target.v_divider_2 = Utils.findRequiredView(source, R.id.v_divider_2, "field 'v_divider_2'");
    target.pdtNo = Utils.findRequiredViewAsType(source, R.id.pdt_no, "field 'pdtNo'", TextView.class);
    target.pdtBrand = Utils.findRequiredViewAsType(source, R.id.pdt_brand, "field 'pdtBrand'", TextView.class);
    target.pdtCompany = Utils.findRequiredViewAsType(source, R.id.pdt_company, "field 'pdtCompany'", TextView.class);
    target.pdtDescribe = Utils.findRequiredViewAsType(source, R.id.pdt_describe, "field 'pdtDescribe'", TextView.class);
    target.ll_chemistry_2 = Utils.findRequiredViewAsType(source, R.id.ll_chemistry_2, "field 'll_chemistry_2'", LinearLayout.class);
    target.ll_save_condition = Utils.findRequiredViewAsType(source, R.id.ll_save_condition, "field 'll_save_condition'", LinearLayout.class);
    target.ll_purity = Utils.findRequiredViewAsType(source, R.id.ll_purity, "field 'll_purity'", LinearLayout.class);
    target.ll_density = Utils.findRequiredViewAsType(source, R.id.ll_density, "field 'll_density'", LinearLayout.class);
    target.pdtDensity = Utils.findRequiredViewAsType(source, R.id.pdt_density, "field 'pdtDensity'", TextView.class);
    target.pdtPurity = Utils.findRequiredViewAsType(source, R.id.pdt_purity, "field 'pdtPurity'", TextView.class);
    target.pdtSaveCondition = Utils.findRequiredViewAsType(source, R.id.pdt_save_condition, "field 'pdtSaveCondition'", TextView.class);
    target.pdtBuyer = Utils.findRequiredViewAsType(source, R.id.pdt_buyer, "field 'pdtBuyer'", TextView.class);
    target.pdtContact = Utils.findRequiredViewAsType(source, R.id.pdt_contact, "field 'pdtContact'", TextView.class);
    target.pdtPhone = Utils.findRequiredViewAsType(source, R.id.pdt_phone, "field 'pdtPhone'", TextView.class);
    target.pdtEmail = Utils.findRequiredViewAsType(source, R.id.pdt_email, "field 'pdtEmail'", TextView.class);
    target.layout_bottom = Utils.findRequiredView(source, R.id.layout_bottom, "field 'layout_bottom'");
    view = Utils.findRequiredView(source, R.id.pdt_cart, "field 'pdtCart' and method 'onClick'");
    target.pdtCart = Utils.castView(view, R.id.pdt_cart, "field 'pdtCart'", TextView.class);
    viewPdtCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdt_collection, "field 'pdtCollection' and method 'onClick'");
    target.pdtCollection = Utils.castView(view, R.id.pdt_collection, "field 'pdtCollection'", TextView.class);
    viewPdtCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdt_buy, "field 'pdtBuy' and method 'onClick'");
    target.pdtBuy = Utils.castView(view, R.id.pdt_buy, "field 'pdtBuy'", TextView.class);
    viewPdtBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdt_buy_free, "field 'pdtBuyFree' and method 'onClick'");
    target.pdtBuyFree = Utils.castView(view, R.id.pdt_buy_free, "field 'pdtBuyFree'", TextView.class);
    viewPdtBuyFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.cart_num = Utils.findRequiredViewAsType(source, R.id.pdt_cart_num, "field 'cart_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local so the null check and all the clearing use one value.
    T target = this.target;
    // The target is null here only after an earlier unbind, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor set, in the same order, so the activity keeps no view
    // references once unbound.
    target.scrollView = null;
    target.pdtLogo = null;
    target.tv_product_invalid = null;
    target.vpager_imgs = null;
    target.pdtName = null;
    target.pdtOpenPrice = null;
    target.tvOpen = null;
    target.onlyOpenPrice = null;
    target.pdtfreePrice = null;
    target.pdtPriPrice = null;
    target.layoutFree = null;
    target.pdtDanger = null;
    target.chineseEnglishName = null;
    target.image1 = null;
    target.tv1 = null;
    target.in_casno = null;
    target.in_molformula = null;
    target.in_molweight = null;
    target.in_specification = null;
    target.in_stockperiod = null;
    target.pdtGrouponPrice = null;
    target.pdtGrouponLayout = null;
    target.v_divider_2 = null;
    target.pdtNo = null;
    target.pdtBrand = null;
    target.pdtCompany = null;
    target.pdtDescribe = null;
    target.ll_chemistry_2 = null;
    target.ll_save_condition = null;
    target.ll_purity = null;
    target.ll_density = null;
    target.pdtDensity = null;
    target.pdtPurity = null;
    target.pdtSaveCondition = null;
    target.pdtBuyer = null;
    target.pdtContact = null;
    target.pdtPhone = null;
    target.pdtEmail = null;
    target.layout_bottom = null;
    target.pdtCart = null;
    target.pdtCollection = null;
    target.pdtBuy = null;
    target.pdtBuyFree = null;
    target.cart_num = null;

    // Listeners are removed through the saved views, since the target fields are already null at
    // this point; without this, a later click would still reach target.onClick.
    viewPdtGrouponLayout.setOnClickListener(null);
    viewPdtGrouponLayout = null;
    viewPdtCart.setOnClickListener(null);
    viewPdtCart = null;
    viewPdtCollection.setOnClickListener(null);
    viewPdtCollection = null;
    viewPdtBuy.setOnClickListener(null);
    viewPdtBuy = null;
    viewPdtBuyFree.setOnClickListener(null);
    viewPdtBuyFree = null;
    // Cleared last, which is what makes the check above fail on a repeated call.
    this.target = null;
  }
}
