/*
 * ButterKnife binding for FlagShipDutyFreeFragment. The constructor finds each required view in
 * the inflated source and assigns it to the fragment's field, throwing if a view is missing or has
 * the wrong type. The more layout and the floating button also get debounced click listeners that
 * forward to the fragment's onClick. unbind undoes this: it nulls the fields and removes both
 * listeners, and it may be called only once.
 */
package com.miroria.customer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miroria.customer.R;
import com.miroria.customer.widget.TimeTextView;

public class FlagShipDutyFreeFragment_ViewBinding<T extends FlagShipDutyFreeFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null as a sign that it was already
     * called.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove the click listeners.
     */
    private View fabUpSlideView;
    private View dutyfreeMoreView;

    /**
     * Must run on the main thread after inflation, and source has to contain every id looked up
     * below.
     */
    @UiThread
    public FlagShipDutyFreeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
        target.detailDutyfreePdts = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_pdts, "field 'detailDutyfreePdts'", RecyclerView.class);
        target.dutyfreeFinish = Utils.findRequiredViewAsType(source, R.id.dutyfree_finish, "field 'dutyfreeFinish'", LinearLayout.class);
        target.divideLine = Utils.findRequiredViewAsType(source, R.id.divide_line, "field 'divideLine'", TextView.class);
        target.detailDutyfreeLogo = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_logo, "field 'detailDutyfreeLogo'", ImageView.class);
        target.detailDutyfreeName = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_name, "field 'detailDutyfreeName'", TextView.class);
        target.detailDutyfreeTime = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_time, "field 'detailDutyfreeTime'", TimeTextView.class);
        target.numberProgressBar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar, "field 'numberProgressBar'", ProgressBar.class);
        target.numberProgress = Utils.findRequiredViewAsType(source, R.id.number_progress, "field 'numberProgress'", TextView.class);
        target.detailDutyfreeProname = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_proname, "field 'detailDutyfreeProname'", TextView.class);
        target.detailDutyfreeContact = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_contact, "field 'detailDutyfreeContact'", TextView.class);
        target.detailDutyfreePhone = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_phone, "field 'detailDutyfreePhone'", TextView.class);
        target.detailDutyfreeEmail = Utils.findRequiredViewAsType(source, R.id.detail_dutyfree_email, "field 'detailDutyfreeEmail'", TextView.class);
        View view;
        // Found as a plain View first, so the same reference can take the listener and then be
        // cast for the field. The message names both the field and the method in case the lookup
        // fails.
        view = Utils.findRequiredView(source, R.id.fab_up_slide, "field 'fabUpSlide' and method 'onClick'");
        target.fabUpSlide = Utils.castView(view, R.id.fab_up_slide, "field 'fabUpSlide'", FloatingActionButton.class);
        fabUpSlideView = view;
        // DebouncingOnClickListener drops a click that comes right after another one, so a double
        // tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dutyfree_more_layout, "field 'dutyfreeMoreLayout' and method 'onClick'");
        target.dutyfreeMoreLayout = Utils.castView(view, R.id.dutyfree_more_layout, "field 'dutyfreeMoreLayout'", RelativeLayout.class);
        dutyfreeMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Subclasses that override this must call super. A second call throws IllegalStateException.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nestedScrollView = null;
        target.detailDutyfreePdts = null;
        target.dutyfreeFinish = null;
        target.divideLine = null;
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

        // The anonymous listeners hold target, so removing them stops the views from keeping the
        // fragment reachable.
        fabUpSlideView.setOnClickListener(null);
        fabUpSlideView = null;
        dutyfreeMoreView.setOnClickListener(null);
        dutyfreeMoreView = null;

        this.target = null;
    }
}
