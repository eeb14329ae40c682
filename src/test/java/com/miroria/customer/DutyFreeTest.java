package com.miroria.customer;

import static org.junit.Assert.assertEquals;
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
        Intent show = nextStarted(list);
        WebView page = open(DutyFreeShowActivity.class, show).findViewById(R.id.webview);
        assertEquals(Contants.DUTYFREE, shadowOf(page).getLastLoadedUrl());

        // Eight more products make the offer's eleven page in two.
        JsonArray offered = shop.state().dutyfrees.get("301").getAsJsonArray("products");
        for (int id = 111; id <= 118; id++) {
            offered.add(String.valueOf(id));
        }
        first.performClick();
        Intent open = nextStarted(list);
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
        idleUntil("second page", () -> products.getAdapter().getCount() == 11);

        screen.findViewById(R.id.actionbar_right_layout).performClick();
        searchStore(details, nextStarted(details), "乙醇");
        idleUntil("products with 乙醇", () -> products.getAdapter().getCount() == 1);
        assertEquals("无水乙醇", text(products.getAdapter().getView(0, null, products), R.id.dutyfree_pdt_name));
    }

    @Test
    public void signedOutAnOfferAsksForLogin() {
        DutyFreeActivity list = open(DutyFreeActivity.class, null);
        GridView grid = list.findViewById(R.id.dutyfree_gridview);
        idleUntil("duty-free list", () -> grid.getChildCount() == 4);
        grid.getChildAt(0).performClick();
        nextStarted(list, LoginActivity.class);
    }
}
