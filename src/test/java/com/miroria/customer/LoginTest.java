/*
 * Drives LoginActivity against the shop: the field checks, a rejected password, then successful
 * logins whose next step depends on the flag extra. The first test reaches the login screen
 * through the cart tab of MainActivity and checks what ends up in ShareHelper and the user
 * preferences. The second test registers this class on the default EventBus so that onEvent
 * records which app events each flag posts. Its login helper waits for LoginRefreshEvent as the
 * sign that a login has finished.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.miroria.customer.bean.Contants;
import com.miroria.customer.event.Event;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.MyFragmentTabHost;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 14: LoginActivity checks its fields, logs in, stores the user and goes where its flag says. */
public class LoginTest extends ShopTestCase {

    /**
     * Simple names of the posted Event classes, in posting order. The second test clears the list
     * between logins so that each assertion sees the events of one login only.
     */
    private final List<String> events = new ArrayList<>();

    /** Records the app's own events (those of Event), in the order they are posted. */
    @Subscribe
    public void onEvent(Object event) {
        // Only classes nested in Event pass this check. Any other object posted on the bus has a
        // different enclosing class, or none, and is ignored.
        if (event.getClass().getEnclosingClass() == Event.class) {
            events.add(event.getClass().getSimpleName());
        }
    }

    @Test
    public void cartTabAsksForLoginWhichStoresTheUserAndOpensTheCart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MyFragmentTabHost tabs = controller.get().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(2).performClick();
        LoginActivity login = open(LoginActivity.class, nextStarted(controller.get()));

        type(login, "", USER_PASSWORD);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, USER_MOBILE, "654321");
        // A wrong password is known only once the shop answers, so the test idles until the error
        // toast shows. After that answer no uid may have been stored.
        idleUntil("wrong password", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ShareHelper.getUid(login));

        type(login, USER_MOBILE, USER_PASSWORD);
        idleUntil("cart tab", () -> tabs.getCurrentTab() == 2);
        assertTrue(login.isFinishing());
        assertEquals(USER_ID, ShareHelper.getUid(login));
        assertEquals(shop.state().users.get(USER_ID).get("token").getAsString(), ShareHelper.getToken(login));
        assertEquals("张三", ShareHelper.getUsername(login));
        // The password must not appear among the values kept in USER_SHARED.
        assertFalse(login.getSharedPreferences(Contants.USER_SHARED, Context.MODE_PRIVATE).getAll().containsValue(USER_PASSWORD));
        controller.pause().stop().destroy();
    }

    @Test
    public void otherFlagsRefreshOrReturnAndTheDialogsOpen() {
        // The test registers before any login so that no event is missed. The finally block
        // unregisters it so that this subscriber does not outlive the test.
        EventBus.getDefault().register(this);
        try {
            login(EwormConstant.FLAG_HOME);
            // With FLAG_HOME the activity posts FinishActivity, then ToMainHome, then
            // LoginRefreshEvent. The list's toString gives that bracketed, comma-separated order.
            assertEquals("[FinishActivity, ToMainHome, LoginRefreshEvent]", events.toString());
            events.clear();
            Activity flagship = login(EwormConstant.FLAG_FLAGSHIP);
            assertEquals("[RefreshFlagShip, LoginRefreshEvent]", events.toString());
            assertEquals(Activity.RESULT_OK, shadowOf(flagship).getResultCode());
            events.clear();
            Activity dutyFree = login(EwormConstant.FLAG_DUTY_FREE);
            assertEquals("[LoginRefreshEvent]", events.toString());
            assertTrue(dutyFree.isFinishing());

            tap(dutyFree, R.id.login_forget);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("请您联系管理员或致电星桥客服", text(dialog.getWindow().getDecorView(), R.id.dialog_result_msg));
            tap(dutyFree, R.id.login_register);
            nextStarted(dutyFree, RegiterActivity.class);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    private Activity login(String flag) {
        Intent intent = new Intent(context(), LoginActivity.class).putExtra("flag", flag);
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, USER_MOBILE, USER_PASSWORD);
        // LoginRefreshEvent follows every flag tested here, so it marks the end of a login. The
        // list must be cleared before the next call, or this wait would pass at once.
        idleUntil("login with flag " + flag, () -> events.contains("LoginRefreshEvent"));
        return login;
    }

    /**
     * Fills both fields and taps the sure button. An empty mobile triggers the empty-name toast.
     */
    private static void type(Activity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        tap(login, R.id.login_sure);
    }
}
