/*
 * Drives the account tab of MainActivity, and the rebate and about screens it leads to, against
 * the test shop server held in shop. Each test reaches the tab through accountTab, then clicks
 * entries through assertOpens, which returns the intent of the activity started next so that its
 * extras can be checked. The signed-in and signed-out runs differ in whether signIn is called
 * before MainActivity opens. The rebate test switches server failures and changes server state
 * between pulls, so its steps must run in the order written.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.widget.MyFragmentTabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 16, 20 and 22: the account tab (user, order counts, entries, share), rebates and about us. */
public class AccountPageTest extends ShopTestCase {

    @Test
    public void accountTabShowsUserAndCountsOpensEachEntryAndShares() {
        signIn();
        MainActivity main = open(MainActivity.class, null);
        final View page = accountTab(main);
        // The counts arrive after the tab is shown, so the test idles until the send count has
        // text before it reads any counter.
        idleUntil("order counts", () -> !text(page, R.id.wait_send).isEmpty());
        assertEquals("张三", text(page, R.id.cs_user_name));
        assertEquals("2", text(page, R.id.wait_send));
        assertEquals("1", text(page, R.id.wait_receive));
        // The send and receive counters hold 2 and 1, while the pay counter is expected to be
        // hidden.
        assertEquals(View.GONE, page.findViewById(R.id.wait_pay).getVisibility());

        assertOpens(main, page, R.id.account_edit_layout, AccountEditActivity.class);
        assertOpens(main, page, R.id.account_collection, AccountCollectionActivity.class);
        assertOpens(main, page, R.id.account_rebate, AccountRebateActivity.class);
        assertOpens(main, page, R.id.account_advice, AccountAdviceActivity.class);
        assertOpens(main, page, R.id.account_about, AccountAboutActivity.class);
        int[] orderEntries = {R.id.account_all, R.id.account_send, R.id.account_get, R.id.account_payment, R.id.account_finish};
        // Each order entry passes its position as the home_click extra, so account_all gives "0"
        // and account_finish gives "4".
        for (int k = 0; k < orderEntries.length; k++) {
            assertEquals(String.valueOf(k), assertOpens(main, page, orderEntries[k], AccountOrderActivity.class).getStringExtra("home_click"));
        }

        page.findViewById(R.id.account_share).performClick();
        // Idling 200 ms lets the share dialog appear before it is read as the latest alert dialog.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ShadowAlertDialog share = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The title is read before the click because it is part of the expected share log line;
        // item 0 is the target whose log entry is checked.
        String title = share.getTitle().toString();
        share.clickOnItem(0);
        // Only the last entry under that log tag is compared, so earlier entries in the same run
        // do not matter.
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
        assertEquals("Wechat: title=" + title + ", text=发现了一个不错的实验室采购APP，好东西要一起分享，快来下载吧！, url=" + Contants.SHARE_APP
                        + ", titleUrl=null, imageUrl=http://s.shop.example/res/mobile/images/common/customer_logo.png, site="
                        + main.getString(R.string.app_name) + ", address=null, shareType=0",
                shared.get(shared.size() - 1).msg);
    }

    @Test
    public void signedOutEntriesAskForLogin() {
        MainActivity main = open(MainActivity.class, null);
        View page = accountTab(main);
        assertEquals("登录/注册", text(page, R.id.cs_user_name));
        assertEquals(View.GONE, page.findViewById(R.id.wait_send).getVisibility());
        // While signed out, each of these entries starts LoginActivity with flag "4" instead of
        // its own screen.
        for (int id : new int[] {R.id.my_account, R.id.account_edit_layout, R.id.account_all, R.id.account_collection,
                R.id.account_rebate, R.id.account_advice}) {
            assertEquals("4", assertOpens(main, page, id, LoginActivity.class).getStringExtra("flag"));
        }
    }

    @Test
    public void rebatesListTheDiscountsAndRefreshOnPull() {
        signIn();
        AccountRebateActivity rebates = open(AccountRebateActivity.class, null);
        final ViewGroup list = rebates.findViewById(R.id.account_rebate_listview);
        idleUntil("discounts", () -> list.getChildCount() == 2);
        // Each row is the store name, a space and the rate, so a discount of 0.9 is shown as
        // "90.0%".
        assertEquals("[星辰生物 90.0%, Global Reagents Ltd. 85.0%]", rows(list).toString());

        // A pull whose answer is lost leaves the list empty, and the error view's refresh fills it.
        shop.setFailing("user/discount", true);
        // A positive distance pulls the list down to refresh it.
        pull(rebates.findViewById(R.id.ptrScrollView_account), 400);
        idleUntil("the network error", () -> rebates.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The extra second lets the failed refresh finish clearing the list before the rows are
        // counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, list.getChildCount());
        shop.setFailing("user/discount", false);
        tap(rebates, R.id.error_tv_refresh);
        idleUntil("discounts again", () -> list.getChildCount() == 2);

        JsonObject added = new JsonObject();
        added.addProperty("name", "华东实验器材");
        added.addProperty("discount", "0.8");
        // The new discount is added to organ "1" in the server state, so the next pull returns
        // three rows, and its "0.8" shows as "80.0%" in the third.
        shop.state().organs.get("1").getAsJsonArray("discounts").add(added);
        pull(rebates.findViewById(R.id.ptrScrollView_account), 400);
        idleUntil("refreshed discounts", () -> list.getChildCount() == 3);
        assertEquals("华东实验器材 80.0%", rows(list).get(2));
    }

    @Test
    public void aboutLoadsTheAboutUsPage() {
        AccountAboutActivity about = open(AccountAboutActivity.class, null);
        WebView web = about.findViewById(R.id.webview);
        assertEquals(shop.baseUrl() + "pages/about_us.html", shadowOf(web).getLastLoadedUrl());
    }

    private static View accountTab(MainActivity main) {
        MyFragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Child 3 of the tab widget is the account tab; idling the main looper lets its fragment
        // be laid out before views are looked up.
        tabs.getTabWidget().getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The root view is returned so that every view of the tab, the counters included, can be
        // found from it.
        return main.findViewById(R.id.my_account).getRootView();
    }

    /**
     * Clicks the entry and returns the next started intent, which nextStarted checks against
     * screen.
     */
    private static Intent assertOpens(Activity main, View page, int entry, Class<?> screen) {
        page.findViewById(entry).performClick();
        return nextStarted(main, screen);
    }

    private static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Joins each row's name and rate with a space, the form the assertions above compare
            // against.
            rows.add(text(row, R.id.rebate_name) + " " + ((TextView) row.findViewById(R.id.rebate_rate)).getText());
        }
        return rows;
    }

}
