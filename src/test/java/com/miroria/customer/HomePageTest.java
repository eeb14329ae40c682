/*
 * Robolectric test of the home tab of MainActivity. It waits for the home data, checks how many
 * cells each section grid and the product list hold, and opens the banner's web page. Each
 * section's entry is tapped in turn to check the screen it starts. Pull-to-refresh is driven
 * against changed shop state: without offers the duty-free block hides, and once they return it
 * shows again with renamed data. Offline, the refresh must stop at once. currentPage finds the
 * banner page in view by comparing child positions with the pager's scroll.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** Job 3: the home tab shows the shop's sections, each opening its screen, and refreshes when pulled. */
public class HomePageTest extends ShopTestCase {
    @Test
    public void theHomeTabShowsTheShopsSectionsOpensTheirScreensAndRefreshesWhenPulled() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final GridView groupons = (GridView) main.findViewById(R.id.home_groupon_gridview);
        // Section counts are read only after the groupon grid has a child, taken as the sign that
        // the home data arrived.
        idleUntil("the home data", () -> groupons.getChildCount() > 0);
        assertEquals("CD 抗体组合装", text(groupons.getChildAt(0), R.id.groupon_name));
        assertEquals(3, groupons.getCount());
        // Three duty-free offers and, for the odd count, the showcase cell.
        assertEquals(4, ((GridView) main.findViewById(R.id.home_dutyfree_gridview)).getCount());
        assertEquals(2, ((GridView) main.findViewById(R.id.home_easybuy_gridview)).getCount());
        assertEquals(3, ((GridView) main.findViewById(R.id.home_flagship_gridview)).getCount());
        // Counts the adapter's items, since a recycler view lays out only the rows on screen.
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.home_pdt_recyclerview)).getAdapter().getItemCount());

        ViewGroup banner = (ViewGroup) main.findViewById(R.id.convenientBanner);
        // The banner's first child is taken as its ViewPager, which holds several page views at
        // once.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        currentPage(pages).performClick();
        Intent web = nextStarted(main);
        assertEquals("新品上市", web.getStringExtra("adTitle"));
        // The banner url is the shop's base url plus the page path, and the web page loads exactly
        // that url.
        assertEquals(shop.baseUrl() + "pages/banner1.html", web.getStringExtra("bannerUrl"));
        HomeBannerActivity bannerPage = open(HomeBannerActivity.class, web);
        assertEquals(shop.baseUrl() + "pages/banner1.html",
                shadowOf((WebView) bannerPage.findViewById(R.id.webview)).getLastLoadedUrl());

        int[] sections = {R.id.home_groupon, R.id.home_dutyfree_more, R.id.home_easybuy, R.id.home_flagship_more,
                R.id.home_pdt_more, R.id.layout_home_search};
        Class<?>[] screens = {GrouponActivity.class, DutyFreeActivity.class, EasyBuyActivity.class, StoreActivity.class,
                ProductListActivity.class, SearchActivity.class};
        // The two arrays pair up by index, so each section must sit at the same position as the
        // screen it opens.
        for (int k = 0; k < sections.length; k++) {
            main.findViewById(sections[k]).performClick();
            nextStarted(main, screens[k]);
            // Runs pending main-looper work before the next tap, so each started intent is read
            // before the next click adds another.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A refresh without duty-free offers hides their section; the next one with offers shows it whole.
        View offerGrid = main.findViewById(R.id.home_dutyfree_layout);
        // Copied into a LinkedHashMap so the offers can be put back in their original order after
        // the shop's map is cleared.
        Map<String, JsonObject> offers = new LinkedHashMap<>(shop.state().dutyfrees);
        shop.state().dutyfrees.clear();
        // A positive distance pulls down on the home scroll, a full refresh.
        pull(main.findViewById(R.id.pullToRefresh_home), 300);
        idleUntil("the home data without offers", () -> offerGrid.getVisibility() == View.GONE);
        // Lets the first refresh finish its delayed work before the second pull, so it is not
        // taken as a pull during a refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shop.state().dutyfrees.putAll(offers);
        shop.state().groupons.get("201").addProperty("name", "CD 抗体双支装");
        pull(main.findViewById(R.id.pullToRefresh_home), 300);
        // The renamed groupon proves the second answer was applied, and both the section and its
        // grid must be visible again.
        idleUntil("the refreshed home data", () -> "CD 抗体双支装".equals(text(groupons.getChildAt(0), R.id.groupon_name)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_dutyfree).getVisibility());
        assertEquals(View.VISIBLE, offerGrid.getVisibility());

        // Offline, a pull ends at once.
        offline(main, () -> {
            pull(main.findViewById(R.id.pullToRefresh_home), 300);
            // No view may still show the refreshing label, meaning the offline pull did not stay
            // in its refreshing state.
            assertNull(withText(main.findViewById(R.id.pullToRefresh_home), "正在刷新..."));
        });
        // Takes the activity through its end so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /** The banner page in view: the pager's child that lies where the pager has scrolled to. */
    private static View currentPage(ViewPager pager) {
        // Of the pages kept by the pager, the one in view has its left edge at the pager's scroll
        // offset.
        for (int k = 0; k < pager.getChildCount(); k++) {
            if (pager.getChildAt(k).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(k);
            }
        }
        // Fails the test when no child lines up with the scroll offset, for example mid-scroll.
        throw new AssertionError("no banner page in view");
    }

}
