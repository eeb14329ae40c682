/*
 * Covers the duty-free offers: the grid of offers in DutyFreeActivity, an offer's products with a
 * keyword search in DetailsDutyFreeActivity, and the introduction page in DutyFreeShowActivity.
 * The server state in shop.state().dutyfrees is extended before a screen opens, so that lists span
 * two pages of ten. Activities started by a click are read with nextStarted and then opened with
 * that intent, and searchStore takes the search screen's intent and a keyword to narrow the
 * offer's products. While signed out, an offer click leads to LoginActivity instead of the
 * details.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.miroria.customer.bean.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 8: the duty-free list, an offer's details with its products narrowed by a keyword, and the introduction page. */
public class DutyFreeTest extends ShopTestCase {
    @Test
    public void dutyFreeListDetailsSearchAndIntroduction() {
        signIn();
        DutyFreeActivity list = open(DutyFreeActivity.class, null);
        GridView grid = list.findViewById(R.id.dutyfree_gridview);
        // Three offers and the tile that pads the last row.
        idleUntil("duty-free list", () -> grid.getChildCount() == 4);
        View first = grid.getChildAt(0);
        assertEquals("第一期集采 · 乙醇与盐类", text(first, R.id.dutyfree_name));
        assertEquals("37%", text(first, R.id.dutyfree_progress));
        assertTrue(text(first, R.id.dutyfree_time).startsWith("9天23时59分"));

        list.findViewById(R.id.dutyfree_logo).performClick();
        // The logo starts the introduction screen, which loads Contants.DUTYFREE into its web
        // view.
        Intent show = nextStarted(list);
        WebView page = open(DutyFreeShowActivity.class, show).findViewById(R.id.webview);
        assertEquals(Contants.DUTYFREE, shadowOf(page).getLastLoadedUrl());

        // Eight more products make the offer's eleven page in two.
        JsonArray offered = shop.state().dutyfrees.get("301").getAsJsonArray("products");
        // Ids 111 to 118 add eight products to the three already on offer 301, making eleven.
        for (int id = 111; id <= 118; id++) {
            offered.add(String.valueOf(id));
        }
        first.performClick();
        Intent open = nextStarted(list);
        // The first tile passes the offer id as the nid extra.
        assertEquals("301", open.getStringExtra("nid"));
        DetailsDutyFreeActivity details = open(DetailsDutyFreeActivity.class, open);
        View screen = details.getWindow().getDecorView();
        ListView products = screen.findViewById(R.id.detail_dutyfree_pdts);
        idleUntil("offer details", () -> products.getAdapter() != null && products.getAdapter().getCount() == 10);
        assertEquals("第一期集采 · 乙醇与盐类", text(screen, R.id.detail_dutyfree_name));
        assertTrue(text(screen, R.id.detail_dutyfree_time).startsWith("9天23时59分"));
        assertEquals("37%", text(screen, R.id.number_progress));
        assertEquals("Global Reagents Ltd.", text(screen, R.id.detail_dutyfree_proname));
        assertEquals("Anna Berg", text(screen, R.id.detail_dutyfree_contact));
        assertEquals("021-50270002", text(screen, R.id.detail_dutyfree_phone));
        assertEquals("sales@globalreagents.example", text(screen, R.id.detail_dutyfree_email));
        screen.findViewById(R.id.dutyfree_more_layout).performClick();
        // The more button appends the eleventh product as a second page.
        idleUntil("second page", () -> products.getAdapter().getCount() == 11);

        screen.findViewById(R.id.actionbar_right_layout).performClick();
        // The action bar's right button starts the search screen; its intent and the keyword are
        // handed to searchStore.
        searchStore(details, nextStarted(details), "乙醇");
        idleUntil("products with 乙醇", () -> products.getAdapter().getCount() == 1);
        // The first row is built from the adapter, not taken from the list's children.
        assertEquals("无水乙醇", text(products.getAdapter().getView(0, null, products), R.id.dutyfree_pdt_name));
    }

    @Test
    public void aFailedPullAsksForItsPageAgainAndAReturnReloadsTheFirstPage() {
        // Eight more offers page the list in two.
        copy(shop.state().dutyfrees, "301", 901, 908);
        ActivityController<DutyFreeActivity> screen = Robolectric.buildActivity(DutyFreeActivity.class).setup();
        DutyFreeActivity list = screen.get();
        GridView grid = list.findViewById(R.id.dutyfree_gridview);
        idleUntil("first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        View refresh = list.findViewById(R.id.ptrScrollView_home);
        // Scrolling to the grid's end puts the next pull at the bottom, so it asks for the second
        // page.
        list.findViewById(R.id.scrollview).scrollTo(0, grid.getHeight());
        // The helper is given the failing path dutyfree/list and the network_fail message it
        // expects before the page is asked for again.
        pullUpAgainAfterAFailure(list, refresh, "dutyfree/list", R.string.network_fail);
        // Eleven offers and the padding tile.
        idleUntil("second page", () -> grid.getAdapter().getCount() == 12);

        // As after the logo screen: the list is the first page again, not the second page twice.
        screen.pause().resume();
        idleUntil("first page again", () -> grid.getAdapter().getCount() == 10);
        screen.pause().stop().destroy();
    }

    @Test
    public void moreOfASearchAndAPullWhileOffline() {
        signIn();
        // Twelve antibodies and a goat anti-rabbit IgG more: thirteen of the sixteen match "anti".
        JsonArray offered = shop.state().dutyfrees.get("301").getAsJsonArray("products");
        // Ids 109 to 121 add thirteen products to the three already on the offer.
        for (int id = 109; id <= 121; id++) {
            offered.add(String.valueOf(id));
        }
        DetailsDutyFreeActivity details = open(DetailsDutyFreeActivity.class,
                new Intent(context(), DetailsDutyFreeActivity.class).putExtra("nid", "301"));
        ListView products = details.findViewById(R.id.detail_dutyfree_pdts);
        idleUntil("offer details", () -> products.getAdapter() != null && products.getAdapter().getCount() == 10);
        details.findViewById(R.id.actionbar_right_layout).performClick();
        searchStore(details, nextStarted(details), "anti");
        // The search result's first page starts with an antibody instead of the offer's own first
        // product.
        idleUntil("first page of anti", () -> firstProduct(products).startsWith("Anti-"));
        details.findViewById(R.id.dutyfree_more_layout).performClick();
        // The more button appends the last three matches, making thirteen.
        idleUntil("second page of anti", () -> products.getAdapter().getCount() == 13);

        View refresh = details.findViewById(R.id.pullToRefresh_dutyfree);
        // A pull while offline is followed by one online, which reloads the offer's first page
        // without the keyword.
        offline(details, () -> pull(refresh, 400));
        pull(refresh, 400);
        idleUntil("the offer's first page", () -> "无水乙醇".equals(firstProduct(products)) && products.getAdapter().getCount() == 10);
    }

    /**
     * Builds the first row from the adapter and returns its product name.
     */
    private static String firstProduct(ListView products) {
        return text(products.getAdapter().getView(0, null, products), R.id.dutyfree_pdt_name);
    }

    @Test
    public void aRefreshWithAFourthOfferShowsItInThePaddingTile() {
        DutyFreeActivity list = open(DutyFreeActivity.class, null);
        GridView grid = list.findViewById(R.id.dutyfree_gridview);
        idleUntil("duty-free list", () -> grid.getChildCount() == 4);
        // A fourth offer, copied from 301 under id 304 and renamed, is added after the grid has
        // shown three offers and the padding tile.
        copy(shop.state().dutyfrees, "301", 304, 304);
        shop.state().dutyfrees.get("304").addProperty("name", "第四期集采");
        pull(list.findViewById(R.id.ptrScrollView_home), 300);
        idleUntil("four offers", () -> withText(grid, "第四期集采") != null && !grid.isLayoutRequested());
        // After the refresh each of the four tiles shows an offer, with name and details visible
        // and no background, so no tile is left as padding.
        for (int k = 0; k < 4; k++) {
            assertEquals(View.VISIBLE, grid.getChildAt(k).findViewById(R.id.dutyfree_name).getVisibility());
            assertEquals(View.VISIBLE, grid.getChildAt(k).findViewById(R.id.duty_layout).getVisibility());
            assertNull(grid.getChildAt(k).getBackground());
        }
    }

    @Test
    public void signedOutAnOfferAsksForLogin() {
        DutyFreeActivity list = open(DutyFreeActivity.class, null);
        GridView grid = list.findViewById(R.id.dutyfree_gridview);
        idleUntil("duty-free list", () -> grid.getChildCount() == 4);
        grid.getChildAt(0).performClick();
        // Without signIn, the offer click starts LoginActivity, which nextStarted checks.
        nextStarted(list, LoginActivity.class);
    }
}
