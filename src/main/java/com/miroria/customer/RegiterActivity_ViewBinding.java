/*
 * Connects RegiterActivity to its layout: the constructor finds each view by id in source, stores
 * it in the activity's field with a type check, and for the six clickable views installs a
 * DebouncingOnClickListener that forwards to target.onClick. Those clickable views are also kept
 * in private fields so unbind can detach their listeners. unbind clears the activity fields, then
 * the listeners, then target, and may be called only once.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.widget.CustomEditText;

/**
 * The type bound T extends RegiterActivity lets the same binding serve subclasses of the activity.
 */
public class RegiterActivity_ViewBinding<T extends RegiterActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as the already-cleared
   * marker.
   */
  protected T target;

  /**
   * These view fields exist only so unbind can remove the listeners set in the constructor.
   */
  private View verifyBtnView;

  private View protocolView;

  private View serviceView;

  private View sureView;

  private View rightLayoutView;

  private View showCodeView;

  @UiThread
  public RegiterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing or of
    // another type, so a layout mismatch shows up at bind time instead of as a null field later.
    target.registerPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'registerPhone'", CustomEditText.class);
    target.registerCode = Utils.findRequiredViewAsType(source, R.id.register_code, "field 'registerCode'", CustomEditText.class);
    target.registerPassword = Utils.findRequiredViewAsType(source, R.id.register_password, "field 'registerPassword'", CustomEditText.class);
    target.registerPasswordAgain = Utils.findRequiredViewAsType(source, R.id.register_password_again, "field 'registerPasswordAgain'", CustomEditText.class);
    target.registerMessageCode = Utils.findRequiredViewAsType(source, R.id.register_message_code, "field 'registerMessageCode'", CustomEditText.class);
    // Views that are both fields and click targets are looked up once and then cast, so the field
    // and the listener refer to the same View instance.
    view = Utils.findRequiredView(source, R.id.register_verify_btn, "field 'registerVerifyBtn' and method 'onClick'");
    target.registerVerifyBtn = Utils.castView(view, R.id.register_verify_btn, "field 'registerVerifyBtn'", TextView.class);
    verifyBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_cbprotocol, "field 'registerCbprotocol' and method 'onClick'");
    target.registerCbprotocol = Utils.castView(view, R.id.register_cbprotocol, "field 'registerCbprotocol'", CheckBox.class);
    protocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_service, "field 'registerService' and method 'onClick'");
    target.registerService = Utils.castView(view, R.id.register_service, "field 'registerService'", TextView.class);
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_sure, "field 'registerSure' and method 'onClick'");
    target.registerSure = Utils.castView(view, R.id.register_sure, "field 'registerSure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a field only; taps in that area reach onClick through actionbar_right_layout below.
    target.actionbarRightTv = Utils.findRequiredViewAsType(source, R.id.actionbar_right_tv, "field 'actionbarRightTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.actionbar_right_layout, "field 'actionbarRightLayout' and method 'onClick'");
    target.actionbarRightLayout = Utils.castView(view, R.id.actionbar_right_layout, "field 'actionbarRightLayout'", RelativeLayout.class);
    rightLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_show_code, "field 'registerShowCode' and method 'onClick'");
    target.registerShowCode = Utils.castView(view, R.id.register_show_code, "field 'registerShowCode'", ImageView.class);
    showCodeView = view;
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
    // A second unbind throws here, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.registerPhone = null;
    target.registerCode = null;
    target.registerPassword = null;
    target.registerPasswordAgain = null;
    target.registerMessageCode = null;
    target.registerVerifyBtn = null;
    target.registerCbprotocol = null;
    target.registerService = null;
    target.registerSure = null;
    target.actionbarRightTv = null;
    target.actionbarRightLayout = null;
    target.registerShowCode = null;

    // Listeners are detached before the references are dropped so these views no longer call back
    // into the activity.
    verifyBtnView.setOnClickListener(null);
    verifyBtnView = null;
    protocolView.setOnClickListener(null);
    protocolView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    rightLayoutView.setOnClickListener(null);
    rightLayoutView = null;
    showCodeView.setOnClickListener(null);
    showCodeView = null;

    // Cleared last so the null check at the top catches repeated calls.
    this.target = null;
  }
}
