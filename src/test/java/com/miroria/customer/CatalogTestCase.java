package com.miroria.customer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the catalogue and favourites tests share: the screens they open, product rows and pulls. */
public abstract class CatalogTestCase extends ShopTestCase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Screens are closed after each test, so that none stays subscribed to the EventBus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    protected static String name(ListView rows, int position) {
        return text(rows.getAdapter().getView(position, null, rows), R.id.product_name);
    }
}
