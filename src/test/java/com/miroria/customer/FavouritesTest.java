/*
 * Robolectric test of the signed-in user's favourites list. It pages through the shop's favourites
 * and retries a page whose answer failed. A row's product area opens the product page. A long
 * press asks for confirmation and deletes only on the right-hand button. The test writes
 * favourites straight into the fake shop's state, then checks both the list and that state after
 * each step.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Job 19: the favourites list pages user/favorite; a long press asks, then removes the entry. */
public class FavouritesTest extends ShopTestCase {

    @Test
    public void pagedFavouritesAndRemovalAfterConfirmation() {
        signIn();
        // Adds eleven favourites for products 110 to 120. Together with the one the shop already
        // holds for this user, that makes twelve, as the count check after the second page shows.
        for (int id = 110; id <= 120; id++) {
            JsonObject favourite = new JsonObject();
            favourite.addProperty("id", shop.state().newId());
            favourite.addProperty("userId", USER_ID);
            favourite.addProperty("prdId", String.valueOf(id));
            shop.state().favorites.add(favourite);
        }
        AccountCollectionActivity screen = open(AccountCollectionActivity.class, null);
        ListView rows = screen.findViewById(R.id.collection_rv);
        // Pages hold ten rows, so the first answer stops at 10 of the 12.
        idleUntil("first page", () -> rows.getAdapter().getCount() == 10);
        assertEquals("Anti-VEGF 抗体", name(rows, 0));
        screen.findViewById(R.id.scrollview).scrollTo(0, rows.getHeight());
        // A page whose answer is lost is asked for again on the next pull-up.
        shop.setFailing("user/favorite", true);
        pull(screen.findViewById(R.id.ptrScrollView_collection), -400);
        // The failing endpoint must surface as the network-error toast before the endpoint is
        // healed. Otherwise the retry could race the failure.
        idleUntil("the network error", () -> screen.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        shop.setFailing("user/favorite", false);
        // Runs main-looper tasks due within the next second, so work delayed by the failed pull
        // finishes before the second pull-up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pull(screen.findViewById(R.id.ptrScrollView_collection), -400);
        // 10 + 2 = 12 shows the retry asked for page two again rather than skipping past it.
        idleUntil("second page", () -> rows.getAdapter().getCount() == 12);
        assertEquals("Anti-CD3 抗体", name(rows, 11));
        // Row 11 may not be laid out after a partial scroll, so its view is built from the adapter
        // and its product area is clicked there.
        rows.getAdapter().getView(11, null, rows).findViewById(R.id.product_group).performClick();
        assertEquals("201", nextStarted(screen).getStringExtra("nid"));

        // The listener is called directly, as a long press on row 0.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗？", text(ask.getWindow().getDecorView(), R.id.dialog_msg));
        // Showing the dialog must not delete anything yet: all twelve favourites are still in the
        // shop.
        assertEquals(12, shop.state().favorites.size());
        ask.getWindow().findViewById(R.id.button_right).performClick();
        idleUntil("entry removed", () -> rows.getAdapter().getCount() == 11);
        // Row 0 held the favourite for product 120, the last one added, and the loop below proves
        // no favourite for 120 is left.
        assertEquals("Anti-BDNF 抗体", name(rows, 0));
        assertEquals(11, shop.state().favorites.size());
        for (JsonObject f : shop.state().favorites) {
            assertFalse("120".equals(f.get("prdId").getAsString()));
        }
    }
}
