/*
 * Binds the five clickable views of OrganAcitivity. For each id the constructor finds the view,
 * casts it into the activity's field, keeps it in a private field here and attaches a debounced
 * listener that calls the activity's onClick. unbind reverses this: it nulls the activity's
 * fields, uses the kept references to remove the listeners, then drops target so a second unbind
 * throws.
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

public class OrganAcitivity_ViewBinding<T extends OrganAcitivity> implements Unbinder {
  protected T target;

  /**
   * These five references let unbind reach the views after the activity's fields have been nulled.
   */
  private View viewScientificResearch;

  private View viewDealer;

  private View viewCompany;

  private View viewOther;

  private View viewActionbarLeft;

  @UiThread
  public OrganAcitivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing, and castView fails if the
    // view is not a TextView. A layout change to either one therefore breaks binding at creation
    // time.
    view = Utils.findRequiredView(source, R.id.organ_scientific_research, "field 'organScientificResearch' and method 'onClick'");
    target.organScientificResearch = Utils.castView(view, R.id.organ_scientific_research, "field 'organScientificResearch'", TextView.class);
    viewScientificResearch = view;
    // The listener captures target, so the view keeps the activity reachable until unbind removes
    // it. A tap that arrives before the previous tap's re-enable step has run on the main thread
    // is dropped, so a fast double tap starts only one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.organ_dealer, "field 'organDealer' and method 'onClick'");
    target.organDealer = Utils.castView(view, R.id.organ_dealer, "field 'organDealer'", TextView.class);
    viewDealer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.organ_company, "field 'organCompany' and method 'onClick'");
    target.organCompany = Utils.castView(view, R.id.organ_company, "field 'organCompany'", TextView.class);
    viewCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.organ_other, "field 'organOther' and method 'onClick'");
    target.organOther = Utils.castView(view, R.id.organ_other, "field 'organOther'", TextView.class);
    viewOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.actionbar_left_layout, "field 'actionbarLeftLayout' and method 'onClick'");
    // Cast as RelativeLayout to match the activity's field type; a different container type under
    // this id fails here.
    target.actionbarLeftLayout = Utils.castView(view, R.id.actionbar_left_layout, "field 'actionbarLeftLayout'", RelativeLayout.class);
    viewActionbarLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.organScientificResearch = null;
    target.organDealer = null;
    target.organCompany = null;
    target.organOther = null;
    target.actionbarLeftLayout = null;

    // Each kept view is non-null here, since the constructor either sets all five or throws.
    // Removing the listeners is what releases the captured target from the views.
    viewScientificResearch.setOnClickListener(null);
    viewScientificResearch = null;
    viewDealer.setOnClickListener(null);
    viewDealer = null;
    viewCompany.setOnClickListener(null);
    viewCompany = null;
    viewOther.setOnClickListener(null);
    viewOther = null;
    viewActionbarLeft.setOnClickListener(null);
    viewActionbarLeft = null;

    this.target = null;
  }
}
