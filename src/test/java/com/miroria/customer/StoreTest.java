package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;

/** Job 10: the store list and a store's tabs: duty-free offer, groupons, products with their search, introduction. */
public class StoreTest extends ShopTestCase {
    @Test
    public void storeListAndTheStoresTabs() {
        StoreActivity stores = open(StoreActivity.class, null);
        GridView grid = stores.findViewById(R.id.store_gridview);
        idleUntil("store list", () -> grid.getChildCount() == 3);
        grid.getChildAt(1).performClick();
        Intent open = nextStarted(stores);
        assertEquals("2", open.getStringExtra("storeId"));

        // Ten more groupons of this store page its groupon tab in two.
        copyGroupon("202", 901, 910);
        DetailsFlagShipActivity store = open(DetailsFlagShipActivity.class, open);
        View screen = store.getWindow().getDecorView();
        assertEquals("Global Reagents 旗舰店", text(screen, R.id.actionbar_tv));
        TabLayout tabs = store.findViewById(R.id.tab_items);
        ViewPager pager = store.findViewById(R.id.viewPager);
        idleUntil("store tabs", () -> tabs.getTabCount() == 4);
        assertEquals("团购", String.valueOf(tabs.getTabAt(1).getText()));

        View dutyfree = page(pager, 0);
        RecyclerView offerProducts = dutyfree.findViewById(R.id.detail_dutyfree_pdts);
        idleUntil("duty-free tab", () -> offerProducts.getAdapter() != null && offerProducts.getAdapter().getItemCount() == 3);
        assertEquals("第一期集采 · 乙醇与盐类", text(dutyfree, R.id.detail_dutyfree_name));
        assertEquals("37%", text(dutyfree, R.id.number_progress));
        assertEquals("Anna Berg", text(dutyfree, R.id.detail_dutyfree_contact));

        tabs.getTabAt(1).select();
        View groupons = page(pager, 1);
        RecyclerView grouponRows = groupons.findViewById(R.id.product_rv);
        idleUntil("groupon tab", () -> grouponRows.getAdapter() != null && grouponRows.getAdapter().getItemCount() == 10);
        View content = groupons.findViewById(R.id.nestedScrollView);
        content.scrollTo(0, 100000);
        pull(groupons, -400);
        idleUntil("groupons' second page", () -> grouponRows.getAdapter().getItemCount() == 11);

        tabs.getTabAt(2).select();
        View products = page(pager, 2);
        RecyclerView productRows = products.findViewById(R.id.product_rv);
        idleUntil("product tab", () -> productRows.getAdapter().getItemCount() == 8);
        View searchButton = screen.findViewById(R.id.actionbar_right_layout);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        searchButton.performClick();
        searchStore(store, shadowOf(store).getNextStartedActivityForResult().intent, "醇");
        idleUntil("products with 醇", () -> productRows.getAdapter().getItemCount() == 3);

        tabs.getTabAt(3).select();
        assertEquals(View.GONE, searchButton.getVisibility());
        WebView introduction = page(pager, 3).findViewById(R.id.webview);
        assertTrue(shadowOf(introduction).getLastLoadDataWithBaseURL().data.contains("<h3>Global Reagents</h3>"));
        shadowOf(Looper.getMainLooper()).idle();

        stores.findViewById(R.id.actionbar_left_layout).performClick();
        assertTrue(stores.isFinishing());
    }

    @Test
    public void aFailedPullAsksForItsPageAgain() {
        // Eight more stores page the list in two.
        copy(shop.state().stores, "1", 901, 908);
        StoreActivity stores = open(StoreActivity.class, null);
        GridView grid = stores.findViewById(R.id.store_gridview);
        idleUntil("first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        View refresh = stores.findViewById(R.id.ptrScrollView_home);
        stores.findViewById(R.id.scrollview).scrollTo(0, grid.getHeight());
        pullUpAgainAfterAFailure(stores, refresh, "store/list", R.string.network_fail);
        idleUntil("second page", () -> grid.getAdapter().getCount() == 11);
    }
}
