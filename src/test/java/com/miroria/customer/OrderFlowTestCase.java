/*
 * Base for the tests that run on a signed-in user: a @Before signs in before each test. The static
 * helpers open the cart tab, wait while moving the clock, and find a row of a list by the exact
 * text of one of its child views. The row lookups only see children that are laid out, so callers
 * wait for a list to fill before reading it.
 */
package com.miroria.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miroria.customer.widget.MyFragmentTabHost;

import org.junit.Before;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the cart, order and address tests share: a signed-in user, opened screens, rows on screen. */
public abstract class OrderFlowTestCase extends ShopTestCase {

    @Before
    public void signedIn() {
        signIn();
    }

    /** The screen the given one started, opened with the same intent. */
    protected <T extends Activity> T openNext(Activity from, Class<T> type) {
        return open(type, nextStarted(from, type));
    }

    /** Opens the cart tab until both its lines and the badge show; returns the badge. */
    protected static TextView openCart(MainActivity main) {
        MyFragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildAt(2).performClick();
        TextView badge = tabs.getTabWidget().getChildAt(2).findViewById(R.id.tab_text_num);
        // The cart counts as ready when two rows show an intro and the badge reads 3, as the
        // seeded cart gives. With other seed data this wait is never met.
        waitFor("the cart", () -> shown(main.findViewById(R.id.exListView), R.id.tv_intro).size() == 2
                && "3".equals(badge.getText().toString()));
        return badge;
    }

    /** Like idleUntil, with the clock moving a frame each turn so that changed lists are laid out. */
    protected static void waitFor(String what, Callable<Boolean> done) {
        idleUntil(what, () -> {
            // Each poll first moves the main looper 20 ms, so that work posted for the next frame
            // runs before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.call();
        });
    }

    /** The row of a list on screen whose view with the given id shows the text, or null. */
    protected static View row(ViewGroup list, int id, String shown) {
        // A null list gives null without throwing, so callers can poll before the list exists.
        // Only laid-out children are searched, and only an exact text matches.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(id);
            if (label instanceof TextView && shown.equals(((TextView) label).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts that the rows of a list on screen show in the view with the given id; none without the list. */
    protected static List<String> shown(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(id);
            // Rows without a TextView under that id are skipped, not added as empty entries.
            if (label instanceof TextView) texts.add(((TextView) label).getText().toString());
        }
        return texts;
    }
}
