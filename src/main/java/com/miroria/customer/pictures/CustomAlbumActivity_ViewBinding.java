/*
 * Fills CustomAlbumActivity's six view fields by id when constructed and clears them in unbind.
 * ButterKnife.bind(this) in the activity uses this class.
 */
package com.miroria.customer.pictures;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miroria.customer.R;

public class CustomAlbumActivity_ViewBinding<T extends CustomAlbumActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CustomAlbumActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted field
    // name appears in that error message.
    target.customAlbumRec = Utils.findRequiredViewAsType(source, R.id.custom_album_rec, "field 'customAlbumRec'", RecyclerView.class);
    target.customAlbumReturn = Utils.findRequiredViewAsType(source, R.id.custom_album_return, "field 'customAlbumReturn'", TextView.class);
    target.customAlbumChoice = Utils.findRequiredViewAsType(source, R.id.custom_album_choice, "field 'customAlbumChoice'", TextView.class);
    target.customAlbumIndexLayout = Utils.findRequiredViewAsType(source, R.id.custom_album_index_layout, "field 'customAlbumIndexLayout'", RelativeLayout.class);
    target.customAlbumIndex = Utils.findRequiredViewAsType(source, R.id.custom_album_index, "field 'customAlbumIndex'", TextView.class);
    target.customAlbumQuantity = Utils.findRequiredViewAsType(source, R.id.custom_album_quantity, "field 'customAlbumQuantity'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.customAlbumRec = null;
    target.customAlbumReturn = null;
    target.customAlbumChoice = null;
    target.customAlbumIndexLayout = null;
    target.customAlbumIndex = null;
    target.customAlbumQuantity = null;

    // Releasing the reference marks this binding as spent and stops it holding the activity.
    this.target = null;
  }
}
