/*
 * Looks up the download layout's views by id and assigns them to the fields of the target
 * DownloadActivity. unbind nulls those fields and the target, and it throws if called a second
 * time.
 */
package com.miroria.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DownloadActivity_ViewBinding<T extends DownloadActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DownloadActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class, and the field named in
    // the text appears in that error message.
    target.number = Utils.findRequiredViewAsType(source, R.id.download_number, "field 'number'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'progress'", ProgressBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.download_title, "field 'title'", TextView.class);
    target.downladLayout = Utils.findRequiredViewAsType(source, R.id.downlad_layout, "field 'downladLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.number = null;
    target.progress = null;
    target.title = null;
    target.downladLayout = null;
    this.target = null;
  }
}
