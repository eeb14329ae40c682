/*
 * Runs the cart tab of MainActivity against the test shop state, whose cart holds lines from two
 * stores, one of them a groupon line. openCart switches to the tab and returns the badge with the
 * cart's item count, and row finds the list row whose given text view matches. Total, count and
 * badge are read after each change, and the server carts list is checked alongside them, so the
 * steps must run in the order written. The other tests cover a refused delete, a plus beyond the
 * groupon's stock, and answers that arrive after the activity is gone.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miroria.customer.bean.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Job 11: the cart tab lists the cart by store, totals the chosen lines, changes, deletes and settles. */
public class CartTest extends OrderFlowTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void cartListsByStoreTotalsChangesDeletesAndSettles() {
        MainActivity main = open(MainActivity.class, null);
        TextView badge = openCart(main);
        ExpandableListView list = main.findViewById(R.id.exListView);
        View screen = main.getWindow().getDecorView();
        assertEquals(Arrays.asList("Global Reagents Ltd.", "星辰生物"), shown(list, R.id.tv_source_name));

        main.findViewById(R.id.layout_order).performClick();
        // Ordering with no line chosen is refused with a toast.
        waitFor("nothing chosen", () -> "请选择要购买的商品".equals(ShadowToast.getTextOfLatestToast()));

        // Ticking a store's box chooses all its lines: two units at 26.00 give ¥52.00 and a count
        // of (2).
        row(list, R.id.tv_source_name, "Global Reagents Ltd.").findViewById(R.id.determine_chekbox).performClick();
        assertEquals("¥52.00", text(screen, R.id.tv_total_price));
        assertEquals("(2)", text(screen, R.id.tv_go_to_pay));
        // A pull reloads the lines unchosen, and the total and count with them.
        pull(main.findViewById(R.id.pullToRefresh), 300);
        waitFor("the reloaded cart", () -> !((CheckBox) row(list, R.id.tv_source_name, "Global Reagents Ltd.")
                .findViewById(R.id.determine_chekbox)).isChecked());
        // After the reload the test waits for pending answers before it reads the cleared total
        // and count.
        idleUntilAnswered();
        assertEquals("(0)", text(screen, R.id.tv_go_to_pay));
        assertEquals("¥0.00", text(screen, R.id.tv_total_price));
        // The store is chosen again so that the plus below counts toward the total.
        row(list, R.id.tv_source_name, "Global Reagents Ltd.").findViewById(R.id.determine_chekbox).performClick();

        row(list, R.id.tv_intro, "氯化钠").findViewById(R.id.increase_layout).performClick();
        // The badge goes from 3 to 4, the server line to 3 units, and the total to 3 × 26.00 =
        // ¥78.00.
        waitFor("one more", () -> "4".equals(badge.getText().toString()));
        assertEquals(3, line("106").get("prdNum").getAsInt());
        assertEquals("¥78.00", text(screen, R.id.tv_total_price));
        assertEquals("(3)", text(screen, R.id.tv_go_to_pay));

        // Choosing the groupon line adds 4950.00, giving ¥5028.00.
        row(list, R.id.tv_intro, "CD 抗体组合装").findViewById(R.id.check_box).performClick();
        assertEquals("¥5028.00", text(screen, R.id.tv_total_price));
        // A long click opens the delete confirmation, and button_right confirms it.
        row(list, R.id.tv_intro, "CD 抗体组合装").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        waitFor("the groupon deleted", () -> "3".equals(badge.getText().toString())
                && shown(list, R.id.tv_source_name).size() == 1);
        assertEquals(1, shop.state().carts.size());
        // With the groupon line gone, only the first store's line is left, and the total drops
        // back to ¥78.00.
        assertEquals("¥78.00", text(screen, R.id.tv_total_price));

        main.findViewById(R.id.layout_order).performClick();
        waitFor("the order confirmation", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = nextStarted(main, OrderConfirmActivity.class);
        // The info extra holds the chosen lines grouped in lists; the first line of the first
        // group is product 106 with 3 units.
        List<List<OrderInfo>> chosen = (List<List<OrderInfo>>) next.getSerializableExtra("info");
        assertEquals("106", chosen.get(0).get(0).getPrdId());
        assertEquals("3", chosen.get(0).get(0).getPrdNum());
    }

    @Test
    public void aDeleteRefusedAfterTheSessionEndedLeavesTheCount() {
        MainActivity main = open(MainActivity.class, null);
        TextView badge = openCart(main);
        ExpandableListView list = main.findViewById(R.id.exListView);
        // Changing the stored token makes the server refuse the delete, as if the session had
        // ended.
        shop.state().users.get(USER_ID).addProperty("token", "signed-in-elsewhere");
        row(list, R.id.tv_intro, "氯化钠").performLongClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.button_right).performClick();
        waitFor("the refusal", () -> !choice.isShowing());
        // The server keeps both lines, and the badge stays at 3.
        assertEquals(2, shop.state().carts.size());
        assertEquals("3", badge.getText().toString());
        // The line the server kept stays listed, and the refusal is shown.
        waitFor("the list laid out", () -> !list.isLayoutRequested());
        assertEquals(Arrays.asList("氯化钠", "CD 抗体组合装"), shown(list, R.id.tv_intro));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** A row's plus answers on that row, not on the row bound last. */
    @Test
    public void plusPastTheGrouponsStockGreysThatLinesMinus() {
        // The groupon line, put in the cart first, holds all that is left of the groupon.
        shop.state().carts.add(shop.state().carts.remove(0));
        line("106").addProperty("prdNum", 1);
        line("0").addProperty("prdNum", 2);
        // With 48 sold and 2 units already in the line, one more unit is refused with the stock
        // toast.
        shop.state().groupons.get("201").addProperty("soldCount", 48);
        MainActivity main = open(MainActivity.class, null);
        openCart(main);
        View groupon = row(main.findViewById(R.id.exListView), R.id.tv_intro, "CD 抗体组合装");
        groupon.findViewById(R.id.increase_layout).performClick();
        waitFor("the refusal", () -> "已超出库存数量".equals(ShadowToast.getTextOfLatestToast()));
        // The minus of the groupon row itself turns grey, which shows that the plus was handled on
        // that row.
        assertEquals(0xFFCCCCCC, ((TextView) groupon.findViewById(R.id.decrease_tv)).getCurrentTextColor());
    }

    @Test
    public void aPullOfflineEndsAndAnswersAfterTheCartIsLeftAreDropped() {
        // The controller is kept so that the activity can be destroyed while answers are still
        // pending.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        openCart(main.get());
        View refresh = main.get().findViewById(R.id.pullToRefresh);
        offline(main.get(), () -> {
            pull(refresh, 300);
            // While offline the pull ends, and no refreshing text is left on screen.
            assertNull(withText(refresh, "正在刷新..."));
        });

        // With both cart calls failing, a pull, a select-all and an order are started and the
        // activity is destroyed; the test then only needs the late answers to cause no failure.
        shop.setFailing("cart/list", true);
        shop.setFailing("cart/count", true);
        pull(refresh, 300);
        main.get().findViewById(R.id.all_chekbox).performClick();
        main.get().findViewById(R.id.layout_order).performClick();
        main.pause().stop().destroy();
        idleUntilAnswered();
    }

    /**
     * Searches the server cart lines by product id and returns null when none matches.
     */
    private static JsonObject line(String prdId) {
        for (JsonObject l : shop.state().carts) {
            if (prdId.equals(l.get("prdId").getAsString())) return l;
        }
        return null;
    }
}
