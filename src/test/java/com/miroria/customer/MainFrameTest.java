/*
 * Checks MainActivity's tab frame. Signed in, it checks the four tab labels, the cart-count badge
 * on the third tab, the update dialog and the two-step back key. Signed out, it checks that the
 * cart tab starts LoginActivity. A ToLogin event posted on EventBus must start a login screen only
 * while none is alive. Tests that build an activity through Robolectric tear it down with pause,
 * stop and destroy so that it does not stay active into later tests.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.miroria.customer.event.Event;
import com.miroria.customer.util.EwormConstant;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 2: MainActivity's four tabs, the cart badge, the update offer and the back key. */
public class MainFrameTest extends ShopTestCase {
    @Test
    public void signedInTheFrameShowsTheCartCountOffersTheUpdateAndBackGoesHomeThenExits() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        TabWidget tabs = tabHost.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        assertEquals("首页 分类 购物车 我的", text(tabs.getChildTabViewAt(0), R.id.tab_textview) + " "
                + text(tabs.getChildTabViewAt(1), R.id.tab_textview) + " "
                + text(tabs.getChildTabViewAt(2), R.id.tab_textview) + " "
                + text(tabs.getChildTabViewAt(3), R.id.tab_textview));

        final View badge = tabs.getChildTabViewAt(2).findViewById(R.id.tab_text_num);
        // The badge and the update dialog both wait on answers from the shop, so the test idles
        // until both are present instead of asserting right after setup.
        idleUntil("the cart count and the version answer",
                () -> badge.getVisibility() == View.VISIBLE && updateDialog() != null);
        // The seeded cart holds 2 + 1 pieces; the stand-in's latest version is 1.1.0, the app's 1.0.
        assertEquals("3", text(tabs.getChildTabViewAt(2), R.id.tab_text_num));
        assertEquals("版本：1.1.0", text(updateDialog().getWindow().getDecorView(), R.id.version_tv));

        tabs.getChildTabViewAt(2).performClick();
        assertEquals(2, tabHost.getCurrentTab());
        // The first back press from the cart tab only returns to tab 0. The second back press,
        // made on tab 0, finishes the activity.
        main.onBackPressed();
        assertEquals(0, tabHost.getCurrentTab());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void signedOutTheCartTabAsksForLogin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        tabHost.getTabWidget().getChildTabViewAt(2).performClick();

        // Signed out, the click leaves the frame on tab 0 and starts LoginActivity with FLAG_CART.
        assertEquals(0, tabHost.getCurrentTab());
        Intent login = nextStarted(main, LoginActivity.class);
        assertEquals(EwormConstant.FLAG_CART, login.getStringExtra("flag"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aLoginAskedForWhileTheLoginScreenIsOpenOpensNoOther() {
        MainActivity main = open(MainActivity.class, null);
        // While this LoginActivity is alive, the ToLogin post below starts nothing. Once it is
        // destroyed, the same post starts a login screen.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        EventBus.getDefault().post(new Event.ToLogin());
        assertNull(nextStarted(main));
        login.pause().stop().destroy();
        EventBus.getDefault().post(new Event.ToLogin());
        nextStarted(main, LoginActivity.class);
    }
}
