/*
 * Connects the annotated fields of VerificationActivity to the views in the given layout and
 * routes its five clickable views to target.onClick. The constructor looks up each id in source
 * and throws an exception naming the field when a view is missing or has the wrong type. unbind
 * later undoes every assignment. The clickable views are kept in fields so that unbind can remove
 * their listeners.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.widget.CustomEditText;

/**
 * target is held until unbind sets it to null. A second unbind then throws.
 */
public class VerificationActivity_ViewBinding<T extends VerificationActivity> implements Unbinder {
  protected T target;

  /**
   * These view fields are read only by unbind, which clears their listeners.
   */
  private View viewCsCompany;

  private View viewCsArea;

  private View viewCsRole;

  private View viewActionbarLeftLayout;

  private View viewCsVerification;

  @UiThread
  public VerificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // view is reused for each clickable id. One findRequiredView call followed by castView serves
    // both the typed field and its click listener.
    View view;
    target.csName = Utils.findRequiredViewAsType(source, R.id.cs_name, "field 'csName'", CustomEditText.class);
    target.csEmail = Utils.findRequiredViewAsType(source, R.id.cs_email, "field 'csEmail'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.cs_area, "field 'csArea' and method 'onClick'");
    target.csArea = Utils.castView(view, R.id.cs_area, "field 'csArea'", TextView.class);
    viewCsArea = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before forwarding
    // them to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cs_company, "field 'csCompany' and method 'onClick'");
    target.csCompany = Utils.castView(view, R.id.cs_company, "field 'csCompany'", TextView.class);
    viewCsCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that don't take clicks are looked up and cast in a single findRequiredViewAsType call.
    target.csMentorname = Utils.findRequiredViewAsType(source, R.id.cs_mentorname, "field 'csMentorname'", CustomEditText.class);
    target.csMentorphone = Utils.findRequiredViewAsType(source, R.id.cs_mentorphone, "field 'csMentorphone'", CustomEditText.class);
    target.csLab = Utils.findRequiredViewAsType(source, R.id.cs_lab, "field 'csLab'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.cs_role, "field 'csRole' and method 'onClick'");
    target.csRole = Utils.castView(view, R.id.cs_role, "field 'csRole'", TextView.class);
    viewCsRole = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.csCode = Utils.findRequiredViewAsType(source, R.id.cs_code, "field 'csCode'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.cs_verification, "field 'csVerification' and method 'onClick'");
    target.csVerification = Utils.castView(view, R.id.cs_verification, "field 'csVerification'", TextView.class);
    viewCsVerification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.csCompanyOtherLayout = Utils.findRequiredViewAsType(source, R.id.cs_company_other_layout, "field 'csCompanyOtherLayout'", LinearLayout.class);
    target.csCompanyOther = Utils.findRequiredViewAsType(source, R.id.cs_company_other, "field 'csCompanyOther'", CustomEditText.class);
    target.csDepartment = Utils.findRequiredViewAsType(source, R.id.cs_department, "field 'csDepartment'", CustomEditText.class);
    // The back layout is wired to onClick too, which sends it through the finish branch there.
    view = Utils.findRequiredView(source, R.id.actionbar_left_layout, "field 'actionbarLeftLayout' and method 'onClick'");
    target.actionbarLeftLayout = Utils.castView(view, R.id.actionbar_left_layout, "field 'actionbarLeftLayout'", RelativeLayout.class);
    viewActionbarLeftLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.csRefrrrer = Utils.findRequiredViewAsType(source, R.id.cs_refrrrer, "field 'csRefrrrer'", CustomEditText.class);
  }

  /**
   * Sets every bound field to null, then removes the click listeners that capture target, and last
   * drops target itself. It may run only once.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means an earlier unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.csName = null;
    target.csEmail = null;
    target.csArea = null;
    target.csCompany = null;
    target.csMentorname = null;
    target.csMentorphone = null;
    target.csLab = null;
    target.csRole = null;
    target.csCode = null;
    target.csVerification = null;
    target.csCompanyOtherLayout = null;
    target.csCompanyOther = null;
    target.csDepartment = null;
    target.actionbarLeftLayout = null;
    target.csRefrrrer = null;

    // Removing each listener detaches the inner classes that hold target, so the views no longer
    // reach the activity.
    viewCsArea.setOnClickListener(null);
    viewCsArea = null;
    viewCsCompany.setOnClickListener(null);
    viewCsCompany = null;
    viewCsRole.setOnClickListener(null);
    viewCsRole = null;
    viewCsVerification.setOnClickListener(null);
    viewCsVerification = null;
    viewActionbarLeftLayout.setOnClickListener(null);
    viewActionbarLeftLayout = null;

    this.target = null;
  }
}
