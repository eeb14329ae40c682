/*
 * Binds DetailsFlagShipActivity's five view fields. The constructor finds each view in source by
 * id, checks its type and assigns it to the target, failing with the quoted field name if a view
 * is missing or of the wrong type. unbind sets those fields back to null.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetailsFlagShipActivity_ViewBinding<T extends DetailsFlagShipActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DetailsFlagShipActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.actionbarRightIv = Utils.findRequiredViewAsType(source, R.id.actionbar_right_iv, "field 'actionbarRightIv'", ImageView.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.actionbar_right_layout, "field 'rightLayout'", RelativeLayout.class);
    target.detailFlagshipLogo = Utils.findRequiredViewAsType(source, R.id.detail_flagship_logo, "field 'detailFlagshipLogo'", ImageView.class);
    target.tabItems = Utils.findRequiredViewAsType(source, R.id.tab_items, "field 'tabItems'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbarRightIv = null;
    target.rightLayout = null;
    target.detailFlagshipLogo = null;
    target.tabItems = null;
    target.viewPager = null;

    this.target = null;
  }
}
