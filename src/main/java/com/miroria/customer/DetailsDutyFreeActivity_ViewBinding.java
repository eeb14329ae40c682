/*
 * Connects DetailsDutyFreeActivity's bound fields to views found by id in a source view, and
 * routes clicks on the up button and the more layout to the activity's onClick. The constructor
 * does every lookup at once, so it has to run after the activity's layout is in place, as onCreate
 * does by binding after initLayout. unbind later clears the same fields and the two listeners, and
 * it can be called only once.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.widget.ListViewForScrollView;
import com.miroria.customer.widget.TimeTextView;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

public class DetailsDutyFreeActivity_ViewBinding<T extends DetailsDutyFreeActivity> implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * The up button and more layout are kept here so unbind can remove their click listeners after
   * the target fields are nulled.
   */
  private View viewFabUpSlide;

  private View viewDutyfreeMoreLayout;

  @UiThread
  public DetailsDutyFreeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field when the id is missing or the view
    // has another type, so no field is left null.
    target.actionbarRightIv = Utils.findRequiredViewAsType(source, R.id.actionbar_right_iv, "field 'actionbarRightIv'", ImageView.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.actionbar_right_layout, "field 'rightLayout'", RelativeLayout.class);
    target.detailDutyfreeLogo = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_logo, "field 'detailDutyfreeLogo'", ImageView.class);
    target.detailDutyfreeName = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_name, "field 'detailDutyfreeName'", TextView.class);
    target.detailDutyfreeTime = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_time, "field 'detailDutyfreeTime'", TimeTextView.class);
    target.numberProgressBar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'numberProgressBar'", ProgressBar.class);
    target.numberProgress = Utils.findRequiredViewAsType(source, R.id.number_progress, "field 'numberProgress'", TextView.class);
    target.detailDutyfreeProname = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_proname, "field 'detailDutyfreeProname'", TextView.class);
    target.detailDutyfreeContact = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_contact, "field 'detailDutyfreeContact'", TextView.class);
    target.detailDutyfreePhone = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_phone, "field 'detailDutyfreePhone'", TextView.class);
    target.detailDutyfreeEmail = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_email, "field 'detailDutyfreeEmail'", TextView.class);
    // The view is looked up first and cast separately, because the same view also receives a click
    // listener.
    view = Utils.findRequiredView(source, R.id.fab_up_slide, "field 'fabUpSlide' and method 'onClick'");
    target.fabUpSlide = Utils.castView(view, R.id.fab_up_slide, "field 'fabUpSlide'", FloatingActionButton.class);
    viewFabUpSlide = view;
    // DebouncingOnClickListener drops a click that closely follows another and passes the rest to
    // onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The more layout goes to the same onClick, which tells the two views apart by id.
    view = Utils.findRequiredView(source, R.id.dutyfree_more_layout, "field 'dutyfreeMoreLayout' and method 'onClick'");
    target.dutyfreeMoreLayout = Utils.castView(view, R.id.dutyfree_more_layout, "field 'dutyfreeMoreLayout'", RelativeLayout.class);
    viewDutyfreeMoreLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.detailDutyfreePdts = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_pdts, "field 'detailDutyfreePdts'", ListViewForScrollView.class);
    target.dutyfreeFinish = Utils.findRequiredViewAsType(source, R.id.dutyfree_finish, "field 'dutyfreeFinish'", LinearLayout.class);
    target.divideLine = Utils.findRequiredViewAsType(source, R.id.divide_line, "field 'divideLine'", TextView.class);
    target.pullToRefreshDutyfree = Utils.findRequiredViewAsType(source, R.id.pullToRefresh_dutyfree, "field 'pullToRefreshDutyfree'", PullToRefreshScrollView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the activity's references to its views.
    target.actionbarRightIv = null;
    target.rightLayout = null;
    target.detailDutyfreeLogo = null;
    target.detailDutyfreeName = null;
    target.detailDutyfreeTime = null;
    target.numberProgressBar = null;
    target.numberProgress = null;
    target.detailDutyfreeProname = null;
    target.detailDutyfreeContact = null;
    target.detailDutyfreePhone = null;
    target.detailDutyfreeEmail = null;
    target.fabUpSlide = null;
    target.dutyfreeMoreLayout = null;
    target.detailDutyfreePdts = null;
    target.dutyfreeFinish = null;
    target.divideLine = null;
    target.pullToRefreshDutyfree = null;
    target.nestedScrollView = null;

    // Removing the listeners stops the views from holding callbacks that reference the activity.
    viewFabUpSlide.setOnClickListener(null);
    viewFabUpSlide = null;
    viewDutyfreeMoreLayout.setOnClickListener(null);
    viewDutyfreeMoreLayout = null;

    // Clearing target makes any later unbind call fail the check above.
    this.target = null;
  }
}
