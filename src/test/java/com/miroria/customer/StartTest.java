package com.miroria.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.miroria.customer.verify.ShareHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the launcher opens the introduction on the first run and the main frame afterwards. */
public class StartTest extends ShopTestCase {

    @Test
    public void firstRunShowsTheIntroductionLaterRunsTheMainFrame() {
        SplashActivity first = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(IntroductionActivity.class.getName(), nextStarted(first).getComponent().getClassName());

        ShareHelper.saveInto(context(), 1);
        SplashActivity later = Robolectric.setupActivity(SplashActivity.class);
        Intent next = nextStarted(later);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
