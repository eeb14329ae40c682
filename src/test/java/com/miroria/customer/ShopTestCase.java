/*
 * Base for the Robolectric screen tests. A shared ShopServer is fetched once per class and reset
 * before each test, and the phone's device id and Contants' token are set afresh. Screens built
 * through open() are recorded and torn down after each test. Helpers drive the app through the
 * main looper: idleUntil polls a condition while idling it, tap idles before clicking, and the
 * network helpers switch the server's failing paths or the shadow connectivity.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.shopserver.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

/**
 * Runs the app under Robolectric against the shop server stand-in: the stand-in starts before any
 * app class loads (Contants reads its URL once), and each test starts from its seed data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShopTestCase.PlainTabHost.class, ShopTestCase.PlainTabSpec.class})
public abstract class ShopTestCase {
    /** The seeded user of shop-data.json. */
    protected static final String USER_ID = "1";
    // Mobile and password of the seeded user, as signIn saves them and the login checks type them.
    protected static final String USER_MOBILE = "13800000001";
    protected static final String USER_PASSWORD = "123456";
    /** The phone's device id, which the app sends as udid. */
    protected static final String DEVICE_ID = "860000000000001";

    // Obtained through ShopServer.shared() and mutated by tests (signIn, copy, direct puts), so
    // resetShop must run before each test.
    protected static ShopServer shop;

    static {
        // The app's host is Android: Retrofit answers on the main looper only on Dalvik, and it
        // picks its platform once per sandbox.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @BeforeClass
    public static void startShop() throws IOException {
        shop = ShopServer.shared();
    }

    @Before
    public void resetShop() {
        // Contants holds its own token, which is set to null here so that one test's token does
        // not carry into the next.
        shop.reset();
        Contants.setMTOKEN(null);
        // Every request carries the phone's device id as udid.
        shadowOf(context().getSystemService(TelephonyManager.class)).setDeviceId(DEVICE_ID);
    }

    // Controllers of the screens opened in this test, in open order. JUnit builds a new instance
    // for each test, so the list starts empty every time.
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Screens opened with open() are closed after each test, so that none stays on the EventBus. */
    @After
    public void closeScreens() {
        // ButterKnife re-enables clicks through a message on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        // Destroying can lay out a dialog that is still shown (a progress dialog whose answer is
        // yet to come); the layout runs now, not in the next test, whose looper no longer has it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and sets up the screen, to be destroyed after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the seeded user as LoginActivity does after a successful login. */
    protected static void signIn() {
        // Gives the server's user a token and stores the same token and fields on the phone, so
        // both sides agree the user is logged in. The server entry must have type and realName.
        JsonObject user = shop.state().users.get(USER_ID);
        user.addProperty("token", "test-token");
        Context context = context();
        ShareHelper.saveToken(context, "test-token");
        ShareHelper.saveUid(context, USER_ID);
        ShareHelper.saveUserType(context, user.get("type").getAsInt());
        ShareHelper.savePhone(context, USER_MOBILE);
        ShareHelper.savePassword(context, USER_PASSWORD);
        ShareHelper.saveUsername(context, user.get("realName").getAsString());
    }

    /** Runs the main looper until the condition holds: Retrofit and Volley answer on it. */
    protected static void idleUntil(String what, Callable<Boolean> done) {
        // The deadline is 15 seconds of wall-clock time, and the 20 ms sleep between tries lets
        // network threads finish and post to the looper.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                // Boolean.TRUE.equals treats a null answer as not done yet.
                if (Boolean.TRUE.equals(done.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Runs the main looper until no Retrofit request is in flight, then what their answers posted to it. */
    protected static void idleUntilAnswered() {
        // The app's Retrofit call factory is cast to OkHttpClient to reach its dispatcher. The
        // count drops to zero when OkHttp finishes the calls, and the last idle runs whatever they
        // posted.
        OkHttpClient client = (OkHttpClient) RetrofitService.getInstance().callFactory();
        idleUntil("the answers", () -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the given one started. */
    protected static Intent nextStarted(android.app.Activity activity) {
        // Takes the oldest start not yet taken from the shadow's queue and returns null when none
        // is left, so each start can be taken only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next activity that the given one started, which must be one of the given class. */
    protected static Intent nextStarted(Activity activity, Class<?> type) {
        // Checks the started class by name and returns the intent, so it can be passed on to
        // open().
        Intent next = nextStarted(activity);
        assertNotNull("no activity started, expected " + type.getName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A tap after the main looper ran, so ButterKnife's one-tap-at-a-time guard is open again. */
    protected static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /** Puts the text into the activity's field with the given id. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The first view under the given one (itself included) that shows exactly the text, or null. */
    protected static View withText(View view, String text) {
        // contentEquals compares characters, so styled text matches too. The search is depth-first
        // and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Hands what a screen opened for a result set back to the screen that opened it. */
    protected static void returnResult(Activity caller, Intent request, Activity screen) {
        // Reads the result code and intent that the screen set on its shadow, and delivers them to
        // the caller's onActivityResult for the given request.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Searches the keyword on the StoreSearchActivity that the caller asked for, which answers RESULT_OK, and hands its answer back. */
    protected void searchStore(Activity caller, Intent request, String keyword) {
        // The search tap must set RESULT_OK at once, since the result is checked with no looper
        // run or wait.
        StoreSearchActivity search = open(StoreSearchActivity.class, request);
        type(search, R.id.et_keywords, keyword);
        search.findViewById(R.id.tv_search).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        returnResult(caller, request, search);
    }

    /** The view of the pager's page at the position. */
    protected static View page(ViewPager pager, int position) {
        // Casts the adapter's item to a support Fragment, so the pager must hand out fragments,
        // and the view is null until that fragment has created it.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** The shown dialog holding layout_update_dialog, the version check's offer, if any. */
    protected static Dialog updateDialog() {
        // Goes through every dialog shown so far, skips dismissed ones, and recognises the update
        // dialog by its version_tv view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().findViewById(R.id.version_tv) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Copies the groupon under each id from firstId to lastId. */
    protected static void copyGroupon(String grouponId, int firstId, int lastId) {
        copy(shop.state().groupons, grouponId, firstId, lastId);
    }

    /** Copies the entry (a groupon, duty-free offer, easy-buy or store) under each id from firstId to lastId. */
    protected static void copy(Map<String, JsonObject> entries, String entryId, int firstId, int lastId) {
        // entryId must exist, otherwise deepCopy throws a NullPointerException. Each copy takes
        // the new id both in its id field and as its map key, and existing ids are overwritten.
        // For example, copy(groupons, "3", 10, 12) adds ids 10, 11 and 12, and firstId above
        // lastId adds nothing.
        JsonObject entry = entries.get(entryId);
        for (int id = firstId; id <= lastId; id++) {
            JsonObject copy = entry.deepCopy();
            copy.addProperty("id", String.valueOf(id));
            entries.put(String.valueOf(id), copy);
        }
    }

    protected static String text(View root, int id) {
        // Throws if the id is missing from the tree or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The product name of a list's row. */
    protected static String name(ListView rows, int position) {
        // Asks the adapter for a fresh row view rather than the one on screen, so rows that are
        // off screen or not yet laid out can be read too.
        return text(rows.getAdapter().getView(position, null, rows), R.id.product_name);
    }

    /** Runs the step while the screen finds no network, then gives the network back. */
    protected static void offline(Activity screen, Runnable step) {
        // Keeps the active network, hides it for the step, then restores that same object. An
        // exception in the step skips the restore and leaves the network off.
        ConnectivityManager net = screen.getSystemService(ConnectivityManager.class);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        step.run();
        shadowOf(net).setActiveNetworkInfo(online);
    }

    /** Pulls up once while the path's requests fail, until the screen shows the toast, then once more. */
    protected static void pullUpAgainAfterAFailure(Activity screen, View refresh, String path, int toast) {
        // The path fails until the failure toast appears, and the flag is cleared before the
        // second pull so that pull can succeed. The caller still has to wait for that answer.
        shop.setFailing(path, true);
        pull(refresh, -400);
        idleUntil("failed pull", () -> screen.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        shop.setFailing(path, false);
        pull(refresh, -400);
    }

    /** A finger moved down (dy > 0) or up over a pull-to-refresh view. */
    protected static void pull(View view, int dy) {
        // All four events share t as their down time, and their event times are 10 ms apart. From
        // the centre y, the finger first moves 40 px in the pull's direction and then dy further.
        // For dy -400 it goes to y-40, then y-440, and lifts there.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int start = dy > 0 ? 40 : -40;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + start, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + start + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + start + dy, 0));
    }

    /**
     * Robolectric's own TabHost shadow keeps the tab buttons out of the TabWidget, which MainActivity
     * reads; these shadows let TabHost and its TabSpec run their real code.
     */
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    // With no methods of their own, these shadows leave every call to the real TabHost and TabSpec
    // code.
    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }
}
