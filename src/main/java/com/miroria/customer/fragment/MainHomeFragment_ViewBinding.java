/*
 * Connects MainHomeFragment's annotated fields and its click handler to the inflated layout. The
 * constructor looks up each required view by id, casts it to the field's type and stores it in the
 * fragment. The ten views in the fragment's click list also get a listener that forwards to
 * onClick, and they are kept here so unbind can detach them. unbind reverses the whole process: it
 * nulls every fragment field, removes those listeners and clears target, so a second call throws.
 */
package com.miroria.customer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.miroria.customer.R;
import com.miroria.customer.widget.GridViewForScrollView;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

/**
 * The type parameter lets a subclass of the fragment be bound with the same code.
 */
public class MainHomeFragment_ViewBinding<T extends MainHomeFragment> implements Unbinder {
    /**
     * The fragment being bound. It becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    /**
     * These views are held only so unbind can remove their click listeners.
     */
    private View layoutHomeSearchView;
    private View homeDutyfreeView;
    private View homeFlagshipView;
    private View homeGrouponView;
    private View homeDutyfreeMoreView;
    private View homeGrouponMoreView;
    private View homeFlagshipMoreView;
    private View homePdtMoreView;
    private View homeEasybuyView;
    private View homeEasybuyMoreView;

    /**
     * source is the fragment's root view. ButterKnife's required lookups throw
     * IllegalStateException when an id is missing or the view has the wrong type, and the
     * description string names the field in that message.
     */
    @UiThread
    public MainHomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Scratch reference reused for each clickable view in turn.
        View view;
        target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
        target.homeDutyfreeLayout = Utils.findRequiredViewAsType(source, R.id.home_dutyfree_layout, "field 'homeDutyfreeLayout'", RelativeLayout.class);
        target.homeDutyfreeGridview = Utils.findRequiredViewAsType(source, R.id.home_dutyfree_gridview, "field 'homeDutyfreeGridview'", GridViewForScrollView.class);
        target.homeGrouponGridview = Utils.findRequiredViewAsType(source, R.id.home_groupon_gridview, "field 'homeGrouponGridview'", GridViewForScrollView.class);
        target.homeFlagshipGridview = Utils.findRequiredViewAsType(source, R.id.home_flagship_gridview, "field 'homeFlagshipGridview'", GridViewForScrollView.class);
        target.homePdtRecyclerview = Utils.findRequiredViewAsType(source, R.id.home_pdt_recyclerview, "field 'homePdtRecyclerview'", RecyclerView.class);
        // Lookup and cast happen in two steps because the same view is both stored as a field and
        // wired for clicks, and the message names both uses.
        view = Utils.findRequiredView(source, R.id.layout_home_search, "field 'layoutHomeSearch' and method 'onClick'");
        target.layoutHomeSearch = Utils.castView(view, R.id.layout_home_search, "field 'layoutHomeSearch'", RelativeLayout.class);
        layoutHomeSearchView = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances and
        // re-enables it on the next main-thread frame, so a second tap arriving before then, even
        // on a different view, is dropped and only one activity opens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so the fragment's switch can tell the views apart
                // by id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_dutyfree, "field 'homeDutyfree' and method 'onClick'");
        target.homeDutyfree = Utils.castView(view, R.id.home_dutyfree, "field 'homeDutyfree'", LinearLayout.class);
        homeDutyfreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_groupon, "field 'homeGroupon' and method 'onClick'");
        target.homeGroupon = Utils.castView(view, R.id.home_groupon, "field 'homeGroupon'", LinearLayout.class);
        homeGrouponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_flagship, "field 'homeFlagship' and method 'onClick'");
        target.homeFlagship = Utils.castView(view, R.id.home_flagship, "field 'homeFlagship'", LinearLayout.class);
        homeFlagshipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_dutyfree_more, "field 'homeDutyfreeMore' and method 'onClick'");
        target.homeDutyfreeMore = Utils.castView(view, R.id.home_dutyfree_more, "field 'homeDutyfreeMore'", TextView.class);
        homeDutyfreeMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_groupon_more, "field 'homeGrouponMore' and method 'onClick'");
        target.homeGrouponMore = Utils.castView(view, R.id.home_groupon_more, "field 'homeGrouponMore'", TextView.class);
        homeGrouponMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_flagship_more, "field 'homeFlagshipMore' and method 'onClick'");
        target.homeFlagshipMore = Utils.castView(view, R.id.home_flagship_more, "field 'homeFlagshipMore'", TextView.class);
        homeFlagshipMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_pdt_more, "field 'homePdtMore' and method 'onClick'");
        target.homePdtMore = Utils.castView(view, R.id.home_pdt_more, "field 'homePdtMore'", TextView.class);
        homePdtMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_easybuy, "field 'homeEasybuy' and method 'onClick'");
        target.homeEasybuy = Utils.castView(view, R.id.home_easybuy, "field 'homeEasybuy'", LinearLayout.class);
        homeEasybuyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_easybuy_more, "field 'homeEasybuyMore' and method 'onClick'");
        target.homeEasybuyMore = Utils.castView(view, R.id.home_easybuy_more, "field 'homeEasybuyMore'", TextView.class);
        homeEasybuyMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These last two views take no clicks and are only stored as fields.
        target.homeEasybuyGridview = Utils.findRequiredViewAsType(source, R.id.home_easybuy_gridview, "field 'homeEasybuyGridview'", GridViewForScrollView.class);
        target.pullToRefreshHome = Utils.findRequiredViewAsType(source, R.id.pullToRefresh_home, "field 'pullToRefreshHome'", PullToRefreshScrollView.class);
    }

    /**
     * Must run at most once; subclasses that override it have to call this version.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and fails here instead of touching the cleared
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields lets the fragment outlive its view hierarchy without keeping those
        // views alive.
        target.convenientBanner = null;
        target.homeDutyfreeLayout = null;
        target.homeDutyfreeGridview = null;
        target.homeGrouponGridview = null;
        target.homeFlagshipGridview = null;
        target.homePdtRecyclerview = null;
        target.layoutHomeSearch = null;
        target.homeDutyfree = null;
        target.homeGroupon = null;
        target.homeFlagship = null;
        target.homeDutyfreeMore = null;
        target.homeGrouponMore = null;
        target.homeFlagshipMore = null;
        target.homePdtMore = null;
        target.homeEasybuy = null;
        target.homeEasybuyMore = null;
        target.homeEasybuyGridview = null;
        target.pullToRefreshHome = null;

        // Detaching the listeners breaks the path from each view through its listener back to the
        // fragment.
        layoutHomeSearchView.setOnClickListener(null);
        layoutHomeSearchView = null;
        homeDutyfreeView.setOnClickListener(null);
        homeDutyfreeView = null;
        homeFlagshipView.setOnClickListener(null);
        homeFlagshipView = null;
        homeGrouponView.setOnClickListener(null);
        homeGrouponView = null;
        homeDutyfreeMoreView.setOnClickListener(null);
        homeDutyfreeMoreView = null;
        homeGrouponMoreView.setOnClickListener(null);
        homeGrouponMoreView = null;
        homeFlagshipMoreView.setOnClickListener(null);
        homeFlagshipMoreView = null;
        homePdtMoreView.setOnClickListener(null);
        homePdtMoreView = null;
        homeEasybuyView.setOnClickListener(null);
        homeEasybuyView = null;
        homeEasybuyMoreView.setOnClickListener(null);
        homeEasybuyMoreView = null;

        // Cleared last, so the guard at the top only marks the bindings as gone once every
        // reference has been dropped.
        this.target = null;
    }
}
