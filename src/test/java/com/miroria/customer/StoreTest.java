/*
 * The tests first change the shop server's data (copied groupons or stores, a page size of two) so
 * that lists need more than one page. They then drive StoreActivity and DetailsFlagShipActivity
 * and wait with idleUntil on row counts instead of fixed times. A tab's content is reached through
 * page(pager, n). The private pull scrolls a tab's nestedScrollView to its top or end before
 * pulling, and counts reads several lists at once, giving 0 for a list with no adapter yet.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 10: the store list and a store's tabs: duty-free offer, groupons, products with their search, introduction. */
public class StoreTest extends ShopTestCase {
    @Test
    public void storeListAndTheStoresTabs() {
        StoreActivity stores = open(StoreActivity.class, null);
        GridView grid = stores.findViewById(R.id.store_gridview);
        idleUntil("store list", () -> grid.getChildCount() == 3);
        // The second of the three cells, whose intent must carry storeId 2.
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
        // The adapter is checked first because it may only be set once the answer arrives.
        idleUntil("duty-free tab", () -> offerProducts.getAdapter() != null && offerProducts.getAdapter().getItemCount() == 3);
        assertEquals("第一期集采 · 乙醇与盐类", text(dutyfree, R.id.detail_dutyfree_name));
        assertEquals("37%", text(dutyfree, R.id.number_progress));
        assertEquals("Anna Berg", text(dutyfree, R.id.detail_dutyfree_contact));

        tabs.getTabAt(1).select();
        View groupons = page(pager, 1);
        RecyclerView grouponRows = groupons.findViewById(R.id.product_rv);
        // Ten rows are the first page of the eleven groupons, one plus ten copies; scrolling to
        // the end and pulling up brings the second page's one row, so the count goes from 10 to
        // 11.
        idleUntil("groupon tab", () -> grouponRows.getAdapter() != null && grouponRows.getAdapter().getItemCount() == 10);
        View content = groupons.findViewById(R.id.nestedScrollView);
        content.scrollTo(0, 100000);
        pull(groupons, -400);
        idleUntil("groupons' second page", () -> grouponRows.getAdapter().getItemCount() == 11);

        tabs.getTabAt(2).select();
        View products = page(pager, 2);
        RecyclerView productRows = products.findViewById(R.id.product_rv);
        idleUntil("product tab", () -> productRows.getAdapter().getItemCount() == 8);
        // The search button is in the activity's action bar, so it is looked up from the decor
        // view; it shows on the product tab and is gone on the introduction tab.
        View searchButton = screen.findViewById(R.id.actionbar_right_layout);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        searchButton.performClick();
        searchStore(store, shadowOf(store).getNextStartedActivityForResult().intent, "醇");
        idleUntil("products with 醇", () -> productRows.getAdapter().getItemCount() == 3);
        // A search that finds nothing takes the rows off as well.
        searchButton.performClick();
        searchStore(store, shadowOf(store).getNextStartedActivityForResult().intent, "无此商品");
        // Checks child views, not the adapter, and idles 20 ms of looper time on each check, so
        // rows taken off over several frames are gone before it passes.
        idleUntil("no products", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return productRows.getChildCount() == 0;
        });

        tabs.getTabAt(3).select();
        assertEquals(View.GONE, searchButton.getVisibility());
        WebView introduction = page(pager, 3).findViewById(R.id.webview);
        assertTrue(shadowOf(introduction).getLastLoadDataWithBaseURL().data.contains("<h3>Global Reagents</h3>"));
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric only records started activities, so StoreActivity is still the activity
        // under test and its back button is clicked here.
        stores.findViewById(R.id.actionbar_left_layout).performClick();
        assertTrue(stores.isFinishing());
    }

    @Test
    public void aFailedPullAsksForItsPageAgain() {
        // Eight more stores page the list in two.
        copy(shop.state().stores, "1", 901, 908);
        StoreActivity stores = open(StoreActivity.class, null);
        GridView grid = stores.findViewById(R.id.store_gridview);
        // Three stores plus eight copies make eleven: ten on the first page and one on the second.
        idleUntil("first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        View refresh = stores.findViewById(R.id.ptrScrollView_home);
        stores.findViewById(R.id.scrollview).scrollTo(0, grid.getHeight());
        pullUpAgainAfterAFailure(stores, refresh, "store/list", R.string.network_fail);
        idleUntil("second page", () -> grid.getAdapter().getCount() == 11);
    }

    @Test
    public void storeTabsAskForALostPageAgainEndAnOfflineRefreshAndDropAnswersAfterTheStoreIsLeft() {
        // Pages of two: the offer's three products, three groupons, eight products.
        shop.state().data.getAsJsonObject("pricing").addProperty("pageSize", 2);
        copyGroupon("202", 901, 902);
        Intent intent = new Intent(context(), DetailsFlagShipActivity.class).putExtra("storeId", "2").putExtra("prvId", "2");
        // Kept as a controller so the store can be paused, stopped and destroyed at the end.
        ActivityController<DetailsFlagShipActivity> store = Robolectric.buildActivity(DetailsFlagShipActivity.class, intent).setup();
        ViewPager pager = store.get().findViewById(R.id.viewPager);
        idleUntil("store tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        View[] tabs = {page(pager, 0), page(pager, 1), page(pager, 2)};
        RecyclerView[] rows = {tabs[0].findViewById(R.id.detail_dutyfree_pdts), tabs[1].findViewById(R.id.product_rv),
                tabs[2].findViewById(R.id.product_rv)};
        // These paths are set failing all together, so which path serves which tab does not matter
        // here.
        String[] paths = {"store/1", "store/2", "store/3"};
        idleUntil("first pages", () -> Arrays.asList(2, 2, 2).equals(counts(rows)));

        // A next page lost on the way is asked for again by the next pull.
        for (String path : paths) shop.setFailing(path, true);
        for (View tab : tabs) pull(tab, false);
        idleUntilAnswered();
        for (String path : paths) shop.setFailing(path, false);
        // Each tab then goes on to its last page: a page skipped would leave rows out.
        for (int k = 0; k < 3; k++) {
            for (View tab : tabs) pull(tab, false);
            idleUntilAnswered();
        }
        assertEquals(Arrays.asList(3, 3, 8), counts(rows));

        // Offline, a pull ends at once.
        offline(store.get(), () -> {
            for (View tab : tabs) {
                pull(tab, true);
                // Zero translation right after the pull means the content is already back in
                // place, with no answer awaited.
                assertEquals(0f, tab.findViewById(R.id.nestedScrollView).getTranslationY(), 0f);
            }
        });

        // Answers that come after the store is left are dropped.
        pull(tabs[2], true);
        idleUntilAnswered();
        // With every path failing, three pulls are still unanswered when the store is destroyed;
        // the last idle lets them fail afterwards, and the test passes only if nothing then
        // throws.
        for (String path : paths) shop.setFailing(path, true);
        pull(tabs[0], true);
        pull(tabs[1], true);
        pull(tabs[2], false);
        store.pause().stop().destroy();
        idleUntilAnswered();
    }

    /** Pulls a store tab down from its top, or up from its end. */
    private static void pull(View tab, boolean down) {
        // 100000 is past any content height, so the view stops at the end.
        tab.findViewById(R.id.nestedScrollView).scrollTo(0, down ? 0 : 100000);
        pull(tab, down ? 400 : -400);
    }

    private static List<Integer> counts(RecyclerView[] rows) {
        List<Integer> counts = new ArrayList<>();
        for (RecyclerView r : rows) counts.add(r.getAdapter() == null ? 0 : r.getAdapter().getItemCount());
        return counts;
    }
}
