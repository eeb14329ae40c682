/*
 * Stand-in for the ConvenientBanner library: a page holder, which makes one banner page's view and
 * fills it with that page's item.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    /**
     * Makes the page's view; called once for each page, before UpdateUI.
     */
    View createView(Context context);

    /**
     * Shows the item at the given position in the view made by createView.
     */
    void UpdateUI(Context context, int position, T data);
}
