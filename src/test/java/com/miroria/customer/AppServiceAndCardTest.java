/*
 * Checks two small behaviours: MainActivity starts AppService when it opens and stops it on back,
 * and CardFragment labels itself with its position plus one.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miroria.customer.fragment.CardFragment;

import org.junit.Test;

/** Jobs 26 and 27: MainActivity starts and stops AppService; CardFragment shows its card's number. */
public class AppServiceAndCardTest extends ShopTestCase {

    @Test
    public void mainFrameStartsAppServiceAndExitStopsIt() {
        Application app = (Application) context();
        MainActivity main = open(MainActivity.class, null);
        // getNextStartedService takes the earliest service start recorded, which must be
        // AppService.
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Pressing back on the main frame exits, and that stops the service.
        main.onBackPressed();
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void cardShowsItsPositionPlusOne() {
        FragmentActivity host = open(FragmentActivity.class, null);
        // Position 2 gives the label "CARD 3"; commitNow attaches the fragment at once, so its
        // view can be read on the next lines.
        CardFragment card = CardFragment.newInstance(2);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        TextView label = (TextView) ((ViewGroup) card.getView()).getChildAt(0);
        assertEquals("CARD 3", label.getText().toString());
    }
}
