/*
 * Robolectric tests for the easy-buy screens, driven through the ShopTestCase helpers against the
 * fake shop's state. One test walks from the easy-buy grid to an easy-buy's product list and on to
 * a product page, checking the extras handed along. The other two grow the shop's data past one
 * page of ten, then pull up while the first pull is lost. The second pull must ask for the same
 * page again. The scroll view is moved to the bottom before each pull-up.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

/** Job 9: the easy-buy list and an easy-buy's products. */
public class EasyBuyTest extends ShopTestCase {
    @Test
    public void easyBuyListAndItsProducts() {
        EasyBuyActivity list = open(EasyBuyActivity.class, null);
        GridView grid = list.findViewById(R.id.easybuy_gridview);
        // The seeded shop yields two easy-buys, and cell 1 is the one whose products are checked
        // below.
        idleUntil("easy-buy list", () -> grid.getChildCount() == 2);
        assertEquals("实验耗材一站购", text(grid.getChildAt(1), R.id.easybuy_name));

        grid.getChildAt(1).performClick();
        // The tapped cell's intent is used unchanged to open the product screen, so whatever
        // easy-buy id it carries decides which products load.
        Intent open = nextStarted(list);
        EasyBuyProductDetailActivity products = open(EasyBuyProductDetailActivity.class, open);
        // The action bar sits in the decor view rather than the content, which is why the lookup
        // starts from the window.
        assertEquals("实验耗材一站购", text(products.getWindow().getDecorView(), R.id.actionbar_tv));
        ListView rows = products.findViewById(R.id.product_rv);
        // The adapter count alone is not enough, because reading a row's name needs at least one
        // laid-out child.
        idleUntil("the easy-buy's products", () -> rows.getAdapter().getCount() == 4 && rows.getChildCount() > 0);
        assertEquals("10µl 吸头", text(rows.getChildAt(0), R.id.product_name));

        rows.getChildAt(0).performClick();
        // The class filter skips any other activity started along the way and returns the intent
        // aimed at the product page.
        Intent product = nextStarted(products, DetailsPdtActivity.class);
        assertEquals("124", product.getStringExtra("nid"));
    }

    @Test
    public void aPullWhileOfflineAsksForItsPageAgain() {
        // Nine more easy-buys page the list in two.
        copy(shop.state().easybuys, "402", 901, 909);
        EasyBuyActivity list = open(EasyBuyActivity.class, null);
        GridView grid = list.findViewById(R.id.easybuy_gridview);
        // Two seeded easy-buys plus the nine copies make eleven, so the first page holds 10. The
        // null check is there because the grid has no adapter until its first answer arrives.
        idleUntil("first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        View refresh = list.findViewById(R.id.ptrScrollView_home);
        // Scrolling to the grid's height puts the view at its end, where the pull acts as a
        // load-more.
        list.findViewById(R.id.scrollview).scrollTo(0, grid.getHeight());
        offline(list, () -> pull(refresh, -400));
        // The offline pull loses its answer. If this pull asked for page 3 instead of page 2, the
        // count would never reach 11.
        pull(refresh, -400);
        idleUntil("second page", () -> grid.getAdapter().getCount() == 11);
    }

    @Test
    public void aFailedPullOfTheProductsAsksForItsPageAgain() {
        // Two more products page the easy-buy's eleven in two.
        shop.state().easybuys.get("401").getAsJsonArray("products").add("119");
        shop.state().easybuys.get("401").getAsJsonArray("products").add("120");
        // Opening with only the "easyId" extra loads easy-buy 401 directly, without going through
        // the grid.
        EasyBuyProductDetailActivity products = open(EasyBuyProductDetailActivity.class,
                new Intent(context(), EasyBuyProductDetailActivity.class).putExtra("easyId", "401"));
        ListView rows = products.findViewById(R.id.product_rv);
        // With the two added ids the easy-buy has eleven products, so page one stops at 10 and
        // page two adds the eleventh.
        idleUntil("first page", () -> rows.getAdapter().getCount() == 10);
        View refresh = products.findViewById(R.id.ptrScrollView_product);
        products.findViewById(R.id.scrollview).scrollTo(0, rows.getHeight());
        // The helper makes "easybuy/detail" fail, expects the network-error message and then pulls
        // again, so the second page must still be the one requested.
        pullUpAgainAfterAFailure(products, refresh, "easybuy/detail", R.string.network_error);
        idleUntil("second page", () -> rows.getAdapter().getCount() == 11);
    }
}
