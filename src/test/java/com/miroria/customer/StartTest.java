/*
 * Both tests go through SplashActivity and IntroductionActivity, which are linked by the value
 * ShareHelper keeps. Saving 1 by hand changes where the launcher goes, and the last page's tap is
 * checked to save that same 1. dotColours reads the indicator by intercepting its drawing.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.PageIndicator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 1: the launcher opens the introduction on the first run and the main frame afterwards; the
 * introduction's dots follow its pages, and a tap on the last page enters the app for good.
 */
public class StartTest extends ShopTestCase {

    @Test
    public void firstRunShowsTheIntroductionLaterRunsTheMainFrame() {
        SplashActivity first = open(SplashActivity.class, null);
        nextStarted(first, IntroductionActivity.class);

        ShareHelper.saveInto(context(), 1);
        SplashActivity later = open(SplashActivity.class, null);
        nextStarted(later, MainActivity.class);
    }

    @Test
    public void theIntroductionsDotsFollowItsPagesAndTheLastPageEntersTheApp() {
        IntroductionActivity intro = open(IntroductionActivity.class, null);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
        PageIndicator indicator = (PageIndicator) intro.findViewById(R.id.indicator);
        // The colours are learned from the first drawing rather than fixed here: dot 0 marks the
        // current page and the other dots share a second colour.
        List<Integer> first = dotColours(indicator);
        int current = first.get(0);
        int other = first.get(1);
        assertNotEquals(current, other);
        assertEquals(Arrays.asList(current, other, other), first);

        // Idling lets the pager reach page 2 and the indicator redraw before its dots are read
        // again.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(other, other, current), dotColours(indicator));

        intro.findViewById(R.id.loading_layout).performClick();
        assertEquals(1, ShareHelper.getInto(intro));
        nextStarted(intro, MainActivity.class);
        assertTrue(intro.isFinishing());
    }

    /** The colours of the dots that the indicator draws, left to right. */
    private static List<Integer> dotColours(PageIndicator indicator) {
        final List<Integer> colours = new ArrayList<>();
        // A Canvas with no bitmap that only records the paint colour of each drawCircle; this
        // relies on each dot being one drawCircle call, made left to right.
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }
}
