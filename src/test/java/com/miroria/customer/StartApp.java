/*
 * Each activity is built from the intent the one before it started, so the screens follow the path
 * a launch takes and only the introduction's tap leads to MainActivity. show() is the one output
 * step: it lays a decor view out, draws it twice around half a second of looper time, numbers the
 * file from the shared screens counter and prints what collectTexts finds on screen. The PNGs go
 * into the folder buildFolder() derives from the test classpath.
 */
package com.miroria.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README, "Start"): runs the app in its host against the shop server stand-in.
 * It launches the launcher SplashActivity and follows what it opens as a user would: on this first
 * run the introduction, paged to its last page and tapped, then MainActivity; it lets the stand-in's
 * answers arrive, saves a PNG of each screen under target/ (start-NN-name.png, 480x800, native
 * graphics) and prints the texts each shows. Left out of the default test run:
 * {@code mvn -q test -Dtest=StartApp}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp extends ShopTestCase {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    /**
     * Screens saved so far; show() increments it before naming the file, so the first PNG is
     * numbered 01 and the numbers follow the order of the calls.
     */
    private int screens;

    @Test
    public void start() throws IOException {
        System.out.println("Shop server stand-in at " + shop.baseUrl());

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = nextStarted(splash);
        System.out.println("SplashActivity opens " + next.getComponent().getShortClassName());

        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
        // Every page is saved, and the loop leaves the pager on its last page, where the tap below
        // is made; with three pages the first files are start-01-introduction-page-1.png to
        // start-03-introduction-page-3.png.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Without smooth scrolling the pager jumps straight to the page, so one idle of the
            // main looper settles it.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            show(intro.getWindow().getDecorView(), "introduction-page-" + (page + 1), true);
        }
        intro.findViewById(R.id.loading_layout).performClick();
        next = nextStarted(intro);
        System.out.println("The last introduction page opens " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final GridView groupons = (GridView) main.findViewById(R.id.home_groupon_gridview);
        // Waits for both answers, since either may come last; the dialog is read again below
        // through getLatestDialog, so it must exist when this returns.
        idleUntil("the home page's data and the version answer",
                () -> groupons.getChildCount() > 0 && ShadowDialog.getLatestDialog() != null
                        && ShadowDialog.getLatestDialog().findViewById(R.id.version_tv) != null);
        // The images come from the stand-in too.
        final long imagesDue = System.currentTimeMillis() + 3000;
        // True only once the wall clock passes imagesDue, so this waits about three seconds
        // whatever arrives.
        idleUntil("the images", () -> System.currentTimeMillis() > imagesDue);

        Dialog update = ShadowDialog.getLatestDialog();
        show(update.getWindow().getDecorView(), "update-dialog", false);
        update.findViewById(R.id.button_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        show(main.getWindow().getDecorView(), "main-home", true);
    }

    /** Saves the screen as a PNG under the build folder and prints the texts it shows. */
    private void show(View root, String name, boolean fullScreen) throws IOException {
        // Height is exact for a full screen and at most HEIGHT otherwise, so a dialog that wants
        // 300 pixels gives a 480 by 300 bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, fullScreen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The first drawing starts the fade-in of images just arrived: a person sees them once it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        // %02d pads the counter, so a fifth screen named main-home becomes start-05-main-home.png
        // and the files sort in the order shown.
        File png = new File(buildFolder(), String.format("start-%02d-%s.png", ++screens, name));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + screens + " (" + name + ", " + png + "):");
        for (String text : texts) {
            System.out.println("    " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view, or one with no area on screen, is skipped together with all its children,
        // so views laid out outside the visible area print nothing.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                collectTexts(((ViewGroup) view).getChildAt(k), texts);
            }
        }
    }

    /** The build folder: the parent of the test classes, where robolectric.properties was copied. */
    private static File buildFolder() {
        try {
            // The resource lies in the test classes folder, so its parent's parent is the build
            // folder; if it is missing, getResource gives null and this line throws a
            // NullPointerException.
            return new File(StartApp.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
