/*
 * Robolectric tests of the groupon screens against the fake shop. The main test pages the groupon
 * grid, checks a groupon's countdown, stock, seller and prices, opens one of its products and adds
 * it to the cart. It then hands the resulting cart line to order confirmation and lists the
 * groupon's products from there. Other tests cover a lost pull that must be repeated, a resume
 * that reloads page one, a sold-out groupon, a pull-to-refresh, and the signed-out path to login.
 * grouponLine reads the user's groupon-201 cart line back out of the shop's state.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.miroria.customer.bean.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 7: the groupon list with its countdowns, a groupon's details and cart, and its products at order confirmation. */
public class GrouponTest extends ShopTestCase {
    @Test
    public void grouponListDetailsCartAndProducts() {
        signIn();
        // Eight more groupons page the list in two.
        copyGroupon("202", 901, 908);
        GrouponActivity list = open(GrouponActivity.class, null);
        GridView grid = list.findViewById(R.id.groupon_gridview);
        // The seeded groupons plus the eight copies make eleven, so page one fills all ten cells
        // and the pull-up adds the eleventh.
        idleUntil("groupon list", () -> grid.getChildCount() == 10);
        assertEquals("CD 抗体组合装", text(grid.getChildAt(0), R.id.groupon_name));
        // Groupon 201 ends five days after the seed's start, counted from the server's time.
        assertTrue(text(grid.getChildAt(0), R.id.groupon_time).startsWith("4天23时59分"));
        assertEquals("已售12份", text(grid.getChildAt(0), R.id.groupon_soldcount));
        list.findViewById(R.id.scrollview).scrollTo(0, grid.getHeight());
        pull(list.findViewById(R.id.ptrScrollView_home), -400);
        idleUntil("second page", () -> grid.getChildCount() == 11);

        grid.getChildAt(0).performClick();
        Intent open = nextStarted(list);
        // The cell's intent carries the groupon id as "nid", which the details screen reads.
        assertEquals("201", open.getStringExtra("nid"));
        DetailsGrouponActivity details = open(DetailsGrouponActivity.class, open);
        View page = details.getWindow().getDecorView();
        idleUntil("groupon details", () -> "CD 抗体组合装".equals(text(page, R.id.detail_groupon_name)));
        assertTrue(text(page, R.id.detail_groupon_date).startsWith("4天23时59分"));
        // The stock shown is 50 while the sold count shown on the grid was 12.
        assertEquals("50", text(page, R.id.detail_groupon_stock));
        assertEquals("星辰生物", text(page, R.id.detail_groupon_prvname));
        assertEquals("010-62750001", text(page, R.id.detail_groupon_contactphone));
        // Signed in, the exclusive price is shown. Signed out, the last test sees the higher
        // public price.
        assertEquals("专属价：¥5150.00", text(page, R.id.detail_groupon_showPrice));
        ListView products = page.findViewById(R.id.detail_groupon_pdts);
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("Anti-CD3 抗体", text(products.getChildAt(0), R.id.groupon_pdt_name));
        // A product of the groupon opens its own page, where its favourite is kept.
        products.getChildAt(0).performClick();
        // The class filter returns the product-page intent even if other activities were started
        // on the way.
        Intent product = nextStarted(details, DetailsPdtActivity.class);
        assertEquals("109", product.getStringExtra("nid"));

        page.findViewById(R.id.detail_groupon_buy).performClick();
        idleUntil("added to the cart", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject line = grouponLine();
        // The seeded cart already holds a groupon-201 line of 1, as the signed-out test confirms.
        // A successful buy raises it to 2 rather than adding a second line.
        assertEquals(2, line.get("prdNum").getAsInt());
        // The tab badge must equal the shop's own count of the user's cart.
        assertEquals(String.valueOf(shop.state().cartCount(USER_ID)), text(page, R.id.tab_text_num));

        // The cart settles the groupon line to the order confirmation, whose "see all" lists its products.
        ArrayList<OrderInfo> group = new ArrayList<>();
        group.add(new OrderInfo(line.get("id").getAsString(), USER_ID, "2", "1", "0", "2", "201", ""));
        ArrayList<ArrayList<OrderInfo>> info = new ArrayList<>();
        info.add(group);
        // The list of groups is passed as the serializable "info" extra, one inner list per group;
        // here one group holds the groupon line.
        Intent settle = new Intent(context(), OrderConfirmActivity.class).putExtra("info", info);
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, settle);
        ListView orders = confirm.findViewById(R.id.order_rv);
        idleUntil("order confirmation", () -> orders.getChildCount() == 1);
        orders.getChildAt(0).findViewById(R.id.group_see_all).performClick();
        Activity groupProducts = open(GroupProductsListActivity.class, nextStarted(confirm, GroupProductsListActivity.class));
        RecyclerView rows = groupProducts.findViewById(R.id.rv_group_pdt);
        // The groupon's two products are shown, and row 1 is read.
        idleUntil("the groupon's products", () -> rows.getChildCount() == 2);
        assertEquals("Anti-CD4 抗体", text(rows.getChildAt(1), R.id.product_name));
    }

    @Test
    public void aPullWhileOfflineAsksForItsPageAgainAndAReturnReloadsTheFirstPage() {
        copyGroupon("202", 901, 908);
        // Built through a controller so the test can pause and resume the screen later.
        ActivityController<GrouponActivity> screen = Robolectric.buildActivity(GrouponActivity.class).setup();
        GrouponActivity list = screen.get();
        GridView grid = list.findViewById(R.id.groupon_gridview);
        idleUntil("first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        View refresh = list.findViewById(R.id.ptrScrollView_home);
        list.findViewById(R.id.scrollview).scrollTo(0, grid.getHeight());
        // Same retry rule as the easy-buy grid: the offline pull loses its answer and the next
        // pull must still bring the count to 11.
        offline(list, () -> pull(refresh, -400));
        pull(refresh, -400);
        idleUntil("second page", () -> grid.getAdapter().getCount() == 11);

        screen.pause().resume();
        // Resuming reloads from page one, so the grid drops back from 11 to 10.
        idleUntil("first page again", () -> grid.getAdapter().getCount() == 10);
        // Destroys the activity so it does not outlive the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void soldOutGrouponCannotBeBoughtAndAPullShowsItsProductsAnew() {
        // A sold count of 50, equal to the stock the first test shows, makes the groupon sold out
        // and disables the buy button.
        shop.state().groupons.get("201").addProperty("soldCount", 50);
        DetailsGrouponActivity details = open(DetailsGrouponActivity.class,
                new Intent(context(), DetailsGrouponActivity.class).putExtra("nid", "201"));
        View page = details.getWindow().getDecorView();
        idleUntil("groupon details", () -> "CD 抗体组合装".equals(text(page, R.id.detail_groupon_name)));
        assertFalse(page.findViewById(R.id.detail_groupon_buy).isEnabled());

        JsonObject serum = new JsonObject();
        serum.addProperty("prdId", "122");
        serum.addProperty("prdNum", 1);
        shop.state().groupons.get("201").getAsJsonArray("products").add(serum);
        // A positive distance pulls down from the top, a refresh rather than a load-more, so the
        // added third product must appear.
        pull(page.findViewById(R.id.ptrScrollView), 400);
        ListView products = page.findViewById(R.id.detail_groupon_pdts);
        idleUntil("three products", () -> products.getAdapter().getCount() == 3);
    }

    @Test
    public void signedOutSeesThePublicPriceAndIsAskedToLogIn() {
        DetailsGrouponActivity details = open(DetailsGrouponActivity.class,
                new Intent(context(), DetailsGrouponActivity.class).putExtra("nid", "201"));
        View page = details.getWindow().getDecorView();
        idleUntil("groupon details", () -> "CD 抗体组合装".equals(text(page, R.id.detail_groupon_name)));
        assertEquals("公开价：¥5750.00", text(page, R.id.detail_groupon_showPrice));
        page.findViewById(R.id.detail_groupon_buy).performClick();
        // Signed out, buying starts the login screen and the cart line stays at its seeded
        // quantity of 1.
        nextStarted(details, LoginActivity.class);
        assertEquals(1, grouponLine().get("prdNum").getAsInt());
    }


    private static JsonObject grouponLine() {
        for (JsonObject line : shop.state().carts) {
            // Lines without a grouponId are skipped before it is read, so plain product lines in
            // the cart never throw here.
            if (USER_ID.equals(line.get("userId").getAsString()) && line.has("grouponId") && "201".equals(line.get("grouponId").getAsString())) {
                return line;
            }
        }
        // Fails the calling test when the user has no line for groupon 201.
        throw new AssertionError("no groupon line in the cart");
    }
}
