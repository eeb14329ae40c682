/*
 * Exercises AccountOrderActivity, whose tabs each host an AccountOrderFragment whose orderType
 * argument says which orders it lists. Here orderType 0 is the list of all orders, and 2 and 3
 * belong to the second and third tabs. addOrders adds orders until the full list needs a second
 * page. pullUp scrolls that list to its end and pulls, and pages and rows find a tab's view by
 * orderType. The assertions read both the list rows and the shop's own order objects, which the
 * screens change.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miroria.customer.fragment.AccountOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Job 13: the order tabs list order/list by state a page at a time; an order is cancelled from
 * the list and its receipt confirmed on its details, each moving it to its new state.
 */
public class OrdersTest extends OrderFlowTestCase {

    @Test
    public void tabsListOrdersByStateCancelAndConfirmReceiptMoveThem() {
        addOrders();
        // These are the shop's own order objects, so status changes made through the screens can
        // be read from them afterwards.
        JsonObject toShip = shop.state().orders.get(0);
        JsonObject shipped = shop.state().orders.get(1);

        AccountOrderActivity orders = open(AccountOrderActivity.class, null);
        // A page holds ten orders. The four seeded orders plus the eight added make twelve, so the
        // list shows 10 rows and then 12.
        waitFor("the first page", () -> rows(orders, 0) != null && rows(orders, 0).getChildCount() == 10);
        // A second page lost on the way is asked for again by the next pull.
        shop.setFailing("order/list", true);
        pullUp(orders);
        // The failed request is allowed to finish before the failure is switched off, so the next
        // pull sends a new request for the same page.
        idleUntilAnswered();
        shop.setFailing("order/list", false);
        pullUp(orders);
        waitFor("the second page", () -> rows(orders, 0).getChildCount() == 12);
        assertEquals("金额：$7.50", text(row(rows(orders, 0), R.id.cs_order_pdt, "无水乙醇"), R.id.cs_order_money));

        ((TabLayout) orders.findViewById(R.id.tab_items)).getTabAt(1).select();
        waitFor("orders to ship", () -> rows(orders, 2) != null && row(rows(orders, 2), R.id.cs_order_store, "华东实验器材") != null);
        // The row of the other store shows its name shortened and has no operation bar in this
        // tab, while the second store's row offers cancel.
        assertEquals(View.GONE, row(rows(orders, 2), R.id.cs_order_store, "Global Rea...").findViewById(R.id.rl_operation).getVisibility());
        View cancel = row(rows(orders, 2), R.id.cs_order_store, "华东实验器材").findViewById(R.id.cs_order_ope_2);
        assertEquals("取消订单", ((TextView) cancel).getText().toString());
        cancel.performClick();
        // button_right confirms the dialog, and the row leaves this tab once the shop answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        waitFor("the cancelled order gone", () -> row(rows(orders, 2), R.id.cs_order_store, "华东实验器材") == null);
        // Cancelling has set this order's status in the shop to 6.
        assertEquals(6, toShip.get("status").getAsInt());

        ((TabLayout) orders.findViewById(R.id.tab_items)).getTabAt(2).select();
        waitFor("orders to receive", () -> rows(orders, 3) != null && rows(orders, 3).getChildCount() == 1);
        assertEquals("商家已发货", text(rows(orders, 3), R.id.cs_order_state));
        // Position 0 is passed because the only row is the first child.
        rows(orders, 3).performItemClick(rows(orders, 3).getChildAt(0), 0, 0);
        OrderDetailActivity detail = openNext(orders, OrderDetailActivity.class);
        waitFor("the details", () -> "商家已发货".equals(text(detail.getWindow().getDecorView(), R.id.order_state)));
        assertEquals("顺丰速运", text(detail.getWindow().getDecorView(), R.id.delivery_company));
        Spanned orderNo = (Spanned) ((TextView) detail.findViewById(R.id.tv_order_no)).getText();
        // The order number is styled by a ForegroundColorSpan, whose colour must be gray_ccc.
        ForegroundColorSpan number = orderNo.getSpans(0, orderNo.length(), ForegroundColorSpan.class)[0];
        assertEquals(detail.getResources().getColor(R.color.gray_ccc), number.getForegroundColor());
        detail.findViewById(R.id.tv_confirm_received).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        waitFor("receipt confirmed", () -> "已确认收货".equals(text(detail.getWindow().getDecorView(), R.id.order_state)));
        // Confirming receipt has set the shipped order's status to 4, and the third tab's list
        // then reloads empty.
        assertEquals(4, shipped.get("status").getAsInt());
        waitFor("the list refreshed", () -> rows(orders, 3).getChildCount() == 0);
    }

    @Test
    public void aPageAnsweredAfterTheOrdersAreLeftIsDropped() {
        addOrders();
        ActivityController<AccountOrderActivity> screen = Robolectric.buildActivity(AccountOrderActivity.class).setup();
        waitFor("the first page", () -> rows(screen.get(), 0) != null && rows(screen.get(), 0).getChildCount() == 10);
        shop.setFailing("order/list", true);
        pullUp(screen.get());
        screen.pause().stop().destroy();
        idleUntilAnswered();
    }

    /** Eight more orders of the seeded user, so that all its orders fill two pages. */
    private static void addOrders() {
        JsonObject user = shop.state().users.get(USER_ID);
        JsonObject spec = new JsonObject();
        spec.addProperty("type", 1);
        spec.addProperty("prvId", "1");
        for (int i = 0; i < 8; i++) {
            // Each newOrder call gets the user, a spec of type 1 with prvId 1, and a list holding
            // one String array. The values are passed exactly as written.
            shop.state().orders.add(shop.state().newOrder(user, spec, Collections.singletonList(new String[] {"121", "1"}), null, null));
        }
    }

    /** Pulls the list of all orders up from its end, which asks for its next page. */
    private static void pullUp(AccountOrderActivity orders) {
        ScrollView scroll = pages(orders, 0).findViewById(R.id.scrollview);
        // Scrolling by the child's full height puts the list at its end, so the negative offset
        // given to pull then asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pull(pages(orders, 0).findViewById(R.id.ptrScrollView_order), -200);
    }

    /** The page of the tab whose fragment lists the given orderType. */
    private static View pages(AccountOrderActivity orders, int orderType) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Every AccountOrderFragment must carry arguments here. The method returns the root
            // view of the first fragment whose orderType matches, or null while no such fragment
            // is attached, and rows passes that null on.
            if (f instanceof AccountOrderFragment && f.getArguments().getInt("orderType") == orderType) return f.getView();
        }
        return null;
    }

    private static ListView rows(AccountOrderActivity orders, int orderType) {
        View page = pages(orders, orderType);
        return page == null ? null : (ListView) page.findViewById(R.id.cs_category_pdts);
    }

}
