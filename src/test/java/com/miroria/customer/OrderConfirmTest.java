/*
 * Runs an order from the cart tab through OrderConfirmActivity to OrderResultActivity, checking
 * both what the screens show and what the shop records. The address and invoice lists are opened
 * for a result. choose and returnParcelled drive them: they read the pending request intent, open
 * the started screen, act on it and feed its result back through a Parcel. Other tests cover the
 * refusal without an address and a retry after the order call fails. The counts rest on the seeded
 * state of four orders.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.miroria.customer.widget.MyFragmentTabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Job 12: the confirmation of the chosen cart lines shows the trade with the default address,
 * takes another address and a new invoice title, and places the order.
 */
public class OrderConfirmTest extends OrderFlowTestCase {

    @Test
    public void confirmationTakesAnotherAddressAndANewInvoiceTitleAndPlacesTheOrder() {
        // A second, non-default address for the signed-in user. The confirmation still starts on
        // the default address, and the address list offers this one to choose.
        JsonObject office = new JsonObject();
        office.addProperty("userId", USER_ID);
        office.addProperty("contact", "李四");
        office.addProperty("telephone", "13900000002");
        office.addProperty("areaId", "3205");
        office.addProperty("address", "工业园区星湖街328号");
        office.addProperty("isDefault", 0);
        shop.state().addresses.add(office);
        // The id is set after the object is added. The list holds this same JsonObject, so the
        // stored address carries the id too.
        office.addProperty("id", "9001");

        MainActivity main = open(MainActivity.class, null);
        OrderConfirmActivity confirm = confirmFromCart(main);
        View screen = confirm.getWindow().getDecorView();
        assertEquals("收货人：张三", text(screen, R.id.tv_receiver));
        assertEquals("北京市北京市海淀区颐和园路5号", text(screen, R.id.tv_address));
        // 2 x 26.00 with the express fee of an order under 200.
        assertEquals("¥62.00", text(screen, R.id.total_price));

        confirm.findViewById(R.id.in_address).performClick();
        choose(confirm, EditAddressActivity.class, R.id.address_listview, R.id.address_name, "李四");
        assertEquals("收货人：李四", text(screen, R.id.tv_receiver));

        confirm.findViewById(R.id.common_receipt).performClick();
        // The request intent is peeked before openNext because receiveResult needs this same
        // intent to route the result back.
        Intent toInvoices = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        InvoiceActivity invoices = openNext(confirm, InvoiceActivity.class);
        invoices.findViewById(R.id.invoice_new).performClick();
        Dialog titleDialog = ShadowDialog.getLatestDialog();
        ((EditText) titleDialog.findViewById(R.id.dialog_invoice_title)).setText("苏州大学");
        titleDialog.findViewById(R.id.dialog_invoice_sure).performClick();
        // Saving the title finishes the invoice screen once the shop answers. Only then can its
        // result be handed back.
        waitFor("the new invoice title", invoices::isFinishing);
        returnParcelled(confirm, toInvoices, invoices);
        assertEquals("苏州大学", text(screen, R.id.common_receipt_title));
        // The new title is stored as the second invoice, at index 1.
        assertEquals("苏州大学", shop.state().invoices.get(1).get("title").getAsString());

        // Choosing the invoice again, from the list, leaves the common receipt chosen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        confirm.findViewById(R.id.common_receipt).performClick();
        choose(confirm, InvoiceActivity.class, R.id.invoive_listview, R.id.tv_title, "苏州大学");
        assertTrue(((CheckBox) confirm.findViewById(R.id.common_receipt)).isChecked());

        // Tapped once more and left with back, it stays chosen and the order goes through.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        confirm.findViewById(R.id.common_receipt).performClick();
        Intent toLeft = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        InvoiceActivity left = openNext(confirm, InvoiceActivity.class);
        left.onBackPressed();
        assertTrue(left.isFinishing());
        // Here the result code is handed back with null data instead of through returnParcelled,
        // and the common receipt must still stay chosen.
        shadowOf(confirm).receiveResult(toLeft, shadowOf(left).getResultCode(), null);

        ((EditText) confirm.findViewById(R.id.et_msg)).setText("请开箱验货");
        confirm.findViewById(R.id.submit_order).performClick();
        waitFor("the order placed", confirm::isFinishing);
        // The four seeded orders plus this one make five, and the placed order is the last, at
        // index 4.
        assertEquals(5, shop.state().orders.size());
        JsonObject placed = shop.state().orders.get(4);
        assertEquals("李四", placed.getAsJsonObject("address").get("contact").getAsString());
        assertEquals("苏州大学", placed.getAsJsonObject("invoice").get("title").getAsString());
        assertEquals("请开箱验货", placed.get("remark").getAsString());
        // The stored total matches the ¥62.00 shown at the start: 2 × 26.00 = 52.00, plus an
        // express fee of 10.00.
        assertEquals(62.0, placed.get("amountTotal").getAsDouble(), 0.001);
        // The settled lines leave the cart, and one line remains.
        assertEquals(1, shop.state().carts.size());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        OrderResultActivity result = openNext(confirm, OrderResultActivity.class);
        result.findViewById(R.id.tv_check_order).performClick();
        nextStarted(result, AccountOrderActivity.class);
        OrderResultActivity again = open(OrderResultActivity.class, null);
        again.findViewById(R.id.tv_see_more).performClick();
        assertTrue(again.isFinishing());
        // tv_see_more finishes the result screen, and the main frame is on tab 0.
        assertEquals(0, ((MyFragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void withoutAnAddressTheOrderIsRefused() {
        shop.state().addresses.clear();
        OrderConfirmActivity confirm = confirmFromCart(open(MainActivity.class, null));
        confirm.findViewById(R.id.submit_order).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Still four: the refused submit added no order.
        assertEquals(4, shop.state().orders.size());
    }

    @Test
    public void anOrderWhoseAnswerIsLostCanBeSentAgain() {
        OrderConfirmActivity confirm = confirmFromCart(open(MainActivity.class, null));
        confirm.findViewById(R.id.no_receipt).performClick();
        // The shop is made to fail order/place, so the submit ends with the network error toast.
        // The button must stay clickable so that the order can be sent again once the failure is
        // cleared.
        shop.setFailing("order/place", true);
        confirm.findViewById(R.id.submit_order).performClick();
        waitFor("the network error", () -> confirm.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(confirm.findViewById(R.id.submit_order).isClickable());
        shop.setFailing("order/place", false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        confirm.findViewById(R.id.submit_order).performClick();
        waitFor("the order placed", confirm::isFinishing);
        // The failed submit added nothing, and only the retry creates the fifth order.
        assertEquals(5, shop.state().orders.size());
    }

    /** Chooses the first store's lines in the cart tab and settles them. */
    private OrderConfirmActivity confirmFromCart(MainActivity main) {
        openCart(main);
        // Ticks the checkbox on the row that names the first store, then settles with
        // layout_order.
        row(main.findViewById(R.id.exListView), R.id.tv_source_name, "Global Reagents Ltd.").findViewById(R.id.determine_chekbox).performClick();
        main.findViewById(R.id.layout_order).performClick();
        // Settling waits on a shop answer before OrderConfirmActivity starts, so the test polls
        // for a started activity instead of opening one at once.
        waitFor("the settlement", () -> shadowOf(main).peekNextStartedActivity() != null);
        OrderConfirmActivity confirm = openNext(main, OrderConfirmActivity.class);
        // The trade screen counts as loaded once et_msg can be found.
        waitFor("the trade", () -> confirm.findViewById(R.id.et_msg) != null);
        return confirm;
    }

    /** Opens the list screen that the given one started for a result, taps the row showing the text and hands the result back. */
    private <T extends Activity> void choose(Activity from, Class<T> type, int listId, int labelId, String shown) {
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        T screen = openNext(from, type);
        ListView rows = screen.findViewById(listId);
        // Rows appear only after the list loads, so the test polls for the labelled row.
        // performItemClick then gets the row's child index as its position, which equals the
        // adapter position while the list's first visible row is row 0.
        waitFor(shown, () -> row(rows, labelId, shown) != null);
        View chosen = row(rows, labelId, shown);
        rows.performItemClick(chosen, rows.indexOfChild(chosen), 0);
        returnParcelled(from, request, screen);
    }

    /**
     * Hands what a screen opened for a result set back to the screen that opened it, parcelled as
     * between two screens on a device, so that the lists in it are copies.
     */
    private static void returnParcelled(Activity to, Intent request, Activity from) {
        // A result is final only once the sub-screen has finished, so that is checked before its
        // result is read.
        assertTrue(from.isFinishing());
        Parcel parcel = Parcel.obtain();
        shadowOf(from).getResultIntent().writeToParcel(parcel, 0);
        // Rewinds the parcel after writing. Without the rewind, createFromParcel would start
        // reading at the end of the data.
        parcel.setDataPosition(0);
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
    }
}
