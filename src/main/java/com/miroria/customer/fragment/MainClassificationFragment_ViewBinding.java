/*
 * ButterKnife binding for MainClassificationFragment: the constructor assigns the error view, tab
 * layout, pager and search icon from the source view by id, and a missing view makes the lookup
 * fail. unbind sets all four fields back to null, and calling it twice throws.
 */
package com.miroria.customer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.customer.R;

public class MainClassificationFragment_ViewBinding<T extends MainClassificationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainClassificationFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The field is a plain View, so it is looked up without a type check, unlike the three typed
    // lookups below.
    target.noNetView = Utils.findRequiredView(source, R.id.cflist_layout_error, "field 'noNetView'");
    target.tlFirstClass = Utils.findRequiredViewAsType(source, R.id.tl_first_class, "field 'tlFirstClass'", TabLayout.class);
    target.vpSecondClass = Utils.findRequiredViewAsType(source, R.id.classification_vp, "field 'vpSecondClass'", ViewPager.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noNetView = null;
    target.tlFirstClass = null;
    target.vpSecondClass = null;
    target.ivSearch = null;

    this.target = null;
  }
}
