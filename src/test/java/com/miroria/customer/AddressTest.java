/*
 * Exercises the address screens against the test shop state: EditAddressActivity lists addresses,
 * AddressNewActivity adds or edits one, and a delete asks for confirmation first. Each step checks
 * both the rows shown and shop.state().addresses, so the server list and the visible list must
 * agree. The form is saved with the action bar's right button and checks its fields in order
 * (receiver, region, then detail), with one toast for the first field missing. Steps run in order
 * because each relies on the addresses left by the one before.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.miroria.customer.bean.OrderConfirmInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Job 18: the address list; a new address (its fields checked, its city from the area picker),
 * then edited; an address deleted after confirming. Picking one for an order is in OrderConfirmTest.
 */
public class AddressTest extends OrderFlowTestCase {

    @Test
    public void addressesAreAddedEditedAndDeleted() {
        EditAddressActivity addresses = open(EditAddressActivity.class, null);
        ListView rows = addresses.findViewById(R.id.address_listview);
        waitFor("the addresses", () -> row(rows, R.id.address_name, "张三") != null);
        assertEquals("北京市北京市海淀区颐和园路5号", text(rows, R.id.address_detail));

        addresses.findViewById(R.id.address_new).performClick();
        AddressNewActivity form = openNext(addresses, AddressNewActivity.class);
        form.findViewById(R.id.actionbar_right_layout).performClick();
        // An empty form stops at the first check, the receiver name.
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.address_name)).setText("王五");
        ((EditText) form.findViewById(R.id.address_phone)).setText("13700000003");
        form.findViewById(R.id.actionbar_right_layout).performClick();
        // With name and phone filled in, the next missing field is the region.
        assertEquals("所在省市区不能为空", ShadowToast.getTextOfLatestToast());

        // The picker opens once area/list has filled it.
        waitFor("the area picker", () -> {
            form.findViewById(R.id.address_city_layout).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's custom view holds a row of wheels, and its first child is the province
        // wheel.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        NumberPicker provinces = (NumberPicker) wheels.getChildAt(0);
        assertEquals(Arrays.asList("北京市", "上海市", "江苏省", "广东省"), Arrays.asList(provinces.getDisplayedValues()));
        // Confirming without turning a wheel keeps the first province and its first city, so the
        // region reads "北京市 - 北京市".
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the city chosen", () -> "北京市 - 北京市".equals(text(form.getWindow().getDecorView(), R.id.address_city)));
        form.findViewById(R.id.actionbar_right_layout).performClick();
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.address_detail)).setText("朝阳区建国路88号");
        form.findViewById(R.id.actionbar_right_layout).performClick();
        waitFor("the new address listed", () -> form.isFinishing() && row(rows, R.id.address_name, "王五") != null);
        // Index 1 is the new address, after the one already in the server state at index 0.
        JsonObject added = shop.state().addresses.get(1);
        assertEquals("王五 13700000003 1101 朝阳区建国路88号", added.get("contact").getAsString() + " " + added.get("telephone").getAsString()
                + " " + added.get("areaId").getAsString() + " " + added.get("address").getAsString());

        row(rows, R.id.address_name, "王五").findViewById(R.id.address_edit).performClick();
        AddressNewActivity edit = openNext(addresses, AddressNewActivity.class);
        // Editing reopens the form with the stored region already shown.
        assertEquals("北京市 - 北京市", text(edit.getWindow().getDecorView(), R.id.address_city));
        ((EditText) edit.findViewById(R.id.address_detail)).setText("朝阳区建国路99号");
        edit.findViewById(R.id.actionbar_right_layout).performClick();
        waitFor("the address edited", () -> edit.isFinishing()
                && "北京市北京市朝阳区建国路99号".equals(text(row(rows, R.id.address_name, "王五"), R.id.address_detail)));
        // Saving an edit changes the existing entry in place, so the count stays 2 and the same
        // JsonObject now holds the new detail.
        assertEquals(2, shop.state().addresses.size());
        assertEquals("朝阳区建国路99号", added.get("address").getAsString());

        row(rows, R.id.address_name, "张三").findViewById(R.id.address_delete).performClick();
        // The delete button shows a confirmation dialog, and button_right confirms it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(addresses.getString(R.string.tip_delete_address), text(confirm.getWindow().getDecorView(), R.id.dialog_msg));
        confirm.findViewById(R.id.button_right).performClick();
        waitFor("the address deleted", () -> row(rows, R.id.address_name, "张三") == null && rows.getChildCount() == 1);
        assertEquals(Arrays.asList(added), shop.state().addresses);
        // Once the first address is gone, the one left is marked as the default.
        assertEquals(1, added.get("isDefault").getAsInt());
    }

    @Test
    public void twoDeletionsInFlightLeaveTheOtherAddressListedOnce() throws InterruptedException {
        // Two copies of the first address, with new ids and isDefault 0, give three addresses, and
        // only the first is the default.
        for (String contact : new String[] {"李四", "王五"}) {
            JsonObject other = shop.state().addresses.get(0).deepCopy();
            other.addProperty("contact", contact);
            other.addProperty("isDefault", 0);
            other.addProperty("id", shop.state().newId());
            shop.state().addresses.add(other);
        }
        EditAddressActivity addresses = open(EditAddressActivity.class, null);
        ListView rows = addresses.findViewById(R.id.address_listview);
        waitFor("the addresses", () -> rows.getChildCount() == 3);
        // Both deletions are confirmed before either request has been answered.
        for (String contact : new String[] {"李四", "王五"}) {
            row(rows, R.id.address_name, contact).findViewById(R.id.address_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
        }
        // Both are deleted on the server before either answer is taken.
        for (int i = 0; i < 500 && shop.state().addresses.size() > 1; i++) Thread.sleep(10);
        long settled = System.currentTimeMillis() + 500;
        waitFor("both reloads taken", () -> System.currentTimeMillis() > settled);
        // The remaining address must be listed once, not once per reload.
        assertEquals(Arrays.asList("张三"), shown(rows, R.id.address_name));
    }

    @Test
    public void backLeavesAnUnchangedAddressThatHasNoContact() {
        // The address passed in has no contact, and tapping back is expected to finish the form at
        // once.
        OrderConfirmInfo.AddressInfo address = new OrderConfirmInfo.AddressInfo();
        address.id = "1";
        address.areaId = "1101";
        address.telephone = "13700000003";
        address.address = "朝阳区建国路88号";
        AddressNewActivity edit = open(AddressNewActivity.class, new Intent(context(), AddressNewActivity.class).putExtra("address", address));
        tap(edit, R.id.actionbar_left_layout);
        assertTrue(edit.isFinishing());
    }
}
