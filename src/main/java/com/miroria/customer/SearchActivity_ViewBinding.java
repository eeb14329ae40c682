/*
 * Finds six required views in a source view hierarchy and stores them in the matching fields of a
 * SearchActivity, then clears those fields again on unbind. The constructor runs on the UI thread
 * and must finish before the activity uses the fields. unbind may be called only once.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.customer.widget.FlowLayout;

/**
 * A non-null target marks the binding as live. unbind checks it and clears it last.
 */
public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different class, and the
    // quoted field name appears in that error message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.etKeywords = Utils.findRequiredViewAsType(source, R.id.et_keywords, "field 'etKeywords'", EditText.class);
    target.ivCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    target.flowHistory = Utils.findRequiredViewAsType(source, R.id.ll_history_container, "field 'flowHistory'", FlowLayout.class);
    target.flowHot = Utils.findRequiredViewAsType(source, R.id.ll_hot_container, "field 'flowHot'", FlowLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.etKeywords = null;
    target.ivCancel = null;
    target.flowHistory = null;
    target.flowHot = null;
    target.tvSearch = null;

    this.target = null;
  }
}
