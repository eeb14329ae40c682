/*
 * Binds the activity's views by id, sends clicks on five of them to the activity's onClick, and
 * undoes all of it in unbind. The constructor looks up each required view, fails with the given
 * description if the view is missing or of the wrong type, and stores it on the target. For
 * clickable views it also keeps its own reference so unbind can clear the listener. After unbind
 * every bound field on the target is null, so the activity must not touch those views.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.widget.CustomEditText;

/**
 * The type parameter lets subclasses of the activity reuse these bindings.
 */
public class VerificationOrganActivity_ViewBinding<T extends VerificationOrganActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listeners from these five views.
   */
  private View areaView;
  private View uploadLayoutView;
  private View verificationView;
  private View uploadImageView;
  private View actionbarLeftView;

  @UiThread
  public VerificationOrganActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.organCompany = Utils.findRequiredViewAsType(source, R.id.organ_company, "field 'organCompany'", CustomEditText.class);
    View view = Utils.findRequiredView(source, R.id.organ_area, "field 'organArea' and method 'onClick'");
    target.organArea = Utils.castView(view, R.id.organ_area, "field 'organArea'", TextView.class);
    areaView = view;
    // Every listener here forwards the view to the activity's single onClick, which switches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_image_layout, "field 'uploadImageLayout' and method 'onClick'");
    target.uploadImageLayout = Utils.castView(view, R.id.upload_image_layout, "field 'uploadImageLayout'", RelativeLayout.class);
    uploadLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.organ_verification, "field 'organVerification' and method 'onClick'");
    target.organVerification = Utils.castView(view, R.id.organ_verification, "field 'organVerification'", TextView.class);
    verificationView = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap on submit does not send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_image, "field 'uploadImage' and method 'onClick'");
    target.uploadImage = Utils.castView(view, R.id.upload_image, "field 'uploadImage'", ImageView.class);
    uploadImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound without a listener because the activity handles no clicks on it.
    target.uploadImageLayout1 = Utils.findRequiredViewAsType(source, R.id.upload_image_layout1, "field 'uploadImageLayout1'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.actionbar_left_layout, "field 'actionbarLeftLayout' and method 'onClick'");
    target.actionbarLeftLayout = Utils.castView(view, R.id.actionbar_left_layout, "field 'actionbarLeftLayout'", RelativeLayout.class);
    actionbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.organRefrrrer = Utils.findRequiredViewAsType(source, R.id.organ_refrrrer, "field 'organRefrrrer'", CustomEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws at once instead of failing later on the cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.organCompany = null;
    target.organArea = null;
    target.uploadImageLayout = null;
    target.organVerification = null;
    target.uploadImage = null;
    target.uploadImageLayout1 = null;
    target.actionbarLeftLayout = null;
    target.organRefrrrer = null;

    // Listeners are cleared before the references are dropped, so the views no longer reach the
    // activity through them.
    areaView.setOnClickListener(null);
    areaView = null;
    uploadLayoutView.setOnClickListener(null);
    uploadLayoutView = null;
    verificationView.setOnClickListener(null);
    verificationView = null;
    uploadImageView.setOnClickListener(null);
    uploadImageView = null;
    actionbarLeftView.setOnClickListener(null);
    actionbarLeftView = null;

    this.target = null;
  }
}
