/*
 * Covers DetailsPdtActivity opened with an nid extra. Signed in, it checks the favourite toggle,
 * buy now and the cart button against both the screen and the shop state. Signed out, the
 * favourite and buy buttons must start LoginActivity and change nothing. The last test destroys
 * the screen and moves the clock to check that the picture pager stays still. The details helper
 * waits for the product name, since the data arrives from the shop after the screen opens.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Job 6: a product's details, favourite on and off, buy now (which puts it in the cart) and on to
 * the cart that settles to OrderConfirmActivity; signed out, these ask for login.
 */
public class ProductDetailsTest extends ShopTestCase {

    @Test
    public void detailsFavouriteAndBuyNow() {
        signIn();
        MainActivity main = open(MainActivity.class, null);
        DetailsPdtActivity details = details("110");
        assertEquals("Anti-CD4 抗体", text(details.findViewById(R.id.scrollView), R.id.pdt_name));
        assertEquals("公开价：¥2850.00", text(details.findViewById(R.id.scrollView), R.id.pdt_price));
        assertEquals(R.mipmap.detail_uncollect_icon, favouriteIcon(details));

        details.findViewById(R.id.pdt_collection).performClick();
        // Both the shop's favourite record and the icon must change. The icon is identified by the
        // resource its drawable was made from.
        idleUntil("favourite on", () -> favourite("110") && favouriteIcon(details) == R.mipmap.detail_collect_icon);
        details.findViewById(R.id.pdt_collection).performClick();
        idleUntil("favourite off", () -> !favourite("110") && favouriteIcon(details) == R.mipmap.detail_uncollect_icon);

        // The count is read before the tap so that the check holds whatever the seeded count is.
        int before = shop.state().cartCount(USER_ID);
        details.findViewById(R.id.pdt_buy).performClick();
        idleUntil("cart count raised", () -> String.valueOf(before + 1).equals(text(details.findViewById(R.id.layout_bottom), R.id.pdt_cart_num)));
        assertEquals(before + 1, shop.state().cartCount(USER_ID));

        details.findViewById(R.id.pdt_cart).performClick();
        assertTrue(details.isFinishing());
        // The cart button finishes the details screen and leaves MainActivity on tab 2, the cart
        // tab.
        assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void signedOutAsksForLogin() {
        DetailsPdtActivity details = details("110");
        for (int id : new int[] {R.id.pdt_collection, R.id.pdt_buy}) {
            tap(details, id);
            nextStarted(details, LoginActivity.class);
        }
        // Neither tap recorded a favourite.
        assertFalse(favourite("110"));
    }

    @Test
    public void closedDetailsStopTurningTheirPictures() {
        ActivityController<DetailsPdtActivity> screen = Robolectric.buildActivity(DetailsPdtActivity.class,
                new Intent(context(), DetailsPdtActivity.class).putExtra("nid", "110")).setup();
        idleUntil("details of 110", () -> ((TextView) screen.get().findViewById(R.id.pdt_name)).length() > 0);
        ViewPager pictures = screen.get().findViewById(R.id.pdt_imgs);
        screen.pause().stop().destroy();
        // The page is read after destroy, and five seconds of clock later it must be the same.
        int shown = pictures.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, pictures.getCurrentItem());
    }

    private DetailsPdtActivity details(String productId) {
        DetailsPdtActivity details = open(DetailsPdtActivity.class, new Intent(context(), DetailsPdtActivity.class).putExtra("nid", productId));
        idleUntil("details of " + productId, () -> ((TextView) details.findViewById(R.id.pdt_name)).length() > 0);
        return details;
    }

    private static boolean favourite(String productId) {
        for (JsonObject f : shop.state().favorites) {
            if (f.get("userId").getAsString().equals(USER_ID) && f.get("prdId").getAsString().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private static int favouriteIcon(DetailsPdtActivity details) {
        // Index 1 of getCompoundDrawables is the top drawable. Its shadow reports the resource id
        // it was created from, which is compared with the mipmap ids.
        return shadowOf(((TextView) details.findViewById(R.id.pdt_collection)).getCompoundDrawables()[1]).getCreatedFromResId();
    }
}
