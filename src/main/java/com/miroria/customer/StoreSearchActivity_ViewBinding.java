/*
 * Binds the keyword EditText of a StoreSearchActivity and routes clicks on four views to its
 * OnClick method. Each clickable view is kept in its own field so unbind can later remove that
 * view's listener. The constructor wires everything on the UI thread. unbind clears listeners,
 * views and target, and only once.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StoreSearchActivity_ViewBinding<T extends StoreSearchActivity> implements Unbinder {
  protected T target;

  private View imgBackView;

  private View layoutView;

  private View searchView;

  private View cancelView;

  @UiThread
  public StoreSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_keywords = Utils.findRequiredViewAsType(source, R.id.et_keywords, "field 'et_keywords'", EditText.class);
    // All four ids are required. A missing one throws, and the message names "method 'OnClick'".
    view = Utils.findRequiredView(source, R.id.img_back, "method 'OnClick'");
    imgBackView = view;
    // target is final so this anonymous listener can capture it. DebouncingOnClickListener passes
    // clicks on to doClick, which forwards the clicked view so OnClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "method 'OnClick'");
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'OnClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'OnClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_keywords = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
