/*
 * The first test goes from the update dialog in MainActivity through DownloadActivity to the
 * installer intent. The second starts DownloadActivity with part of the file and its sizes already
 * saved in ShareHelper. Robolectric only records a started service, so runStartedService takes
 * DownloadActivity's intent and runs UpdateAppService itself. served() fetches the APK straight
 * from the shop server so that the written file can be compared byte for byte.
 */
package com.miroria.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Job 23: after the version check saved the APK's URL, DownloadActivity shows UpdateAppService download it. */
public class UpdateTest extends ShopTestCase {

    @Test
    public void updateDownloadsTheApkWithProgressThenOpensTheInstaller() throws IOException {
        MainActivity main = open(MainActivity.class, null);
        idleUntil("update offer", () -> updateDialog() != null);
        updateDialog().getWindow().findViewById(R.id.button_right).performClick();
        // Cleared so that the next started service read later is the one DownloadActivity starts.
        shadowOf((Application) context()).clearStartedServices();
        DownloadActivity download = open(DownloadActivity.class, nextStarted(main));
        assertEquals("正在下载", text(download.getWindow().getDecorView(), R.id.download_title));

        runStartedService();
        idleUntil("download done", () -> "下载完成".equals(text(download.getWindow().getDecorView(), R.id.download_title)));
        assertEquals("100%", text(download.getWindow().getDecorView(), R.id.download_number));
        byte[] served = served();
        assertArrayEquals(served, Files.readAllBytes(apk().toPath()));
        // After a full download the saved APK size is the whole length and the downloaded size is
        // reset to 0.
        assertEquals(served.length, ShareHelper.getApkSize(context()));
        assertEquals(0, ShareHelper.getDownloadedSize(context()));
        Intent install = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk()), install.getData());
    }

    @Test
    public void downloadResumesFromTheKeptLength() throws IOException {
        byte[] served = served();
        byte[] kept = new byte[1000];
        Files.write(apk().toPath(), kept);
        ShareHelper.saveApkUrl(context(), apkUrl());
        ShareHelper.saveApkSize(context(), served.length);
        ShareHelper.saveDownloadedSize(context(), kept.length);
        DownloadActivity download = open(DownloadActivity.class, null);

        runStartedService();
        idleUntil("download done", () -> "下载完成".equals(text(download.getWindow().getDecorView(), R.id.download_title)));
        byte[] file = Files.readAllBytes(apk().toPath());
        // Expects the download to continue at byte 1000: the expected file is the served APK with
        // its first 1000 bytes replaced by the kept zeros, which a download from byte 0 would
        // overwrite. The APK must be longer than 1000 bytes for this copy.
        System.arraycopy(kept, 0, served, 0, kept.length);
        assertArrayEquals(served, file);
    }

    private static File apk() {
        return new File(Utils.getApkDirectory(), EwormConstant.APK_FILE_NAME);
    }

    private static String apkUrl() {
        return shop.baseUrl() + "download/Miroria_Android_1.1.0.apk";
    }

    /** Runs the service DownloadActivity started, as the system would. */
    private static void runStartedService() {
        Intent started = shadowOf((Application) context()).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first plain start.
        Robolectric.buildService(UpdateAppService.class, started).create().startCommand(0, 1);
    }

    /** The APK as the stand-in serves it. */
    private static byte[] served() throws IOException {
        try (InputStream in = new URL(apkUrl()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
