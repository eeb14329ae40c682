/*
 * Drives the registration screens end to end against the ShopServer held by ShopTestCase. The
 * first test registers a new mobile with a captcha and an SMS code that it reads straight out of
 * the server's state, toggles the agreement box, picks an organisation type and fills the personal
 * form until the app stores a token. The second test puts a not-yet-perfected user directly into
 * the server's users map, then fills the organisation form. It feeds two gallery results back to
 * that form: one the content resolver knows nothing about, and one backed by a cursor and a stream
 * that hold a generated PNG. Both tests rely on idleUntil to let network answers land on the main
 * looper, and on tap idling the looper before each click.
 */
package com.miroria.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.verify.ShareHelper;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Job 15: registration with captcha and SMS code, the agreement, then personal or organisation details. */
public class RegisterTest extends ShopTestCase {

    /**
     * userId finds the registered entry by this mobile and returns the first match, so it has to
     * be one that no seeded user holds.
     */
    private static final String MOBILE = "13900000002";

    /**
     * The captcha and the SMS code are never guessed: each is read from the server's captchas map
     * (keyed by DEVICE_ID, the udid the app sends) or its smsCodes map, after the app has asked
     * for it.
     */
    @Test
    public void registerWithSmsCodeThenGiveDetailsAndGetLoggedIn() {
        RegiterActivity register = open(RegiterActivity.class, null);
        ImageView captcha = register.findViewById(R.id.register_show_code);
        // Waits for both the drawn image and the server's record, because the code typed next is
        // read from that record and would be null before the request lands.
        idleUntil("captcha shown", () -> captcha.getDrawable() != null && shop.state().captchas.containsKey(DEVICE_ID));
        type(register, R.id.register_phone, MOBILE);
        type(register, R.id.register_code, shop.state().captchas.get(DEVICE_ID));
        type(register, R.id.register_password, "abcdef");
        type(register, R.id.register_password_again, "abcdef");
        tap(register, R.id.register_verify_btn);
        // Sending the SMS code needs the captcha typed above, and the wait ends only when the
        // send-success toast appears.
        idleUntil("SMS code sent", () -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // Unchecking the agreement box makes the submit button unclickable, and checking it again
        // restores it, so both directions of the toggle are proved.
        tap(register, R.id.register_cbprotocol);
        assertFalse(register.findViewById(R.id.register_sure).isClickable());
        tap(register, R.id.register_cbprotocol);
        assertTrue(register.findViewById(R.id.register_sure).isClickable());
        tap(register, R.id.register_service);
        // The service link starts AgreementActivity; opening it with that very intent shows that
        // it loads the service agreement URL in its WebView.
        Activity agreement = open(AgreementActivity.class, nextStarted(register));
        assertEquals(Contants.SERVICE_AGREEMENT, shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());

        // The first submit comes before the SMS code is typed, to get the empty-code toast; the
        // second carries the code the server recorded for MOBILE.
        tap(register, R.id.register_sure);
        assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_message_code, shop.state().smsCodes.get(MOBILE));
        tap(register, R.id.register_sure);
        // Registration ends by starting the organisation-type screen, and the new user is stored
        // with perfected false until the details are given.
        idleUntil("organisation types", () -> shadowOf(register).peekNextStartedActivity() != null);
        assertFalse(shop.state().users.get(userId(MOBILE)).get("perfected").getAsBoolean());

        OrganAcitivity organ = open(OrganAcitivity.class, nextStarted(register));
        tap(organ, R.id.organ_scientific_research);
        VerificationActivity details = open(VerificationActivity.class, nextStarted(organ));
        type(details, R.id.cs_name, "李四");
        // The area list comes over the network, so the tap is repeated inside the wait until it
        // opens an AlertDialog.
        idleUntil("areas", () -> { tap(details, R.id.cs_area); return ShadowDialog.getLatestDialog() instanceof AlertDialog; });
        // Wheel values 0 and 0 select the first entry on both wheels, which gives the area text
        // checked below.
        pick(0, 0);
        assertEquals("北京市 - 北京市", text(details.getWindow().getDecorView(), R.id.cs_area));
        tap(details, R.id.cs_company);
        idleUntil("companies", () -> ShadowDialog.getLatestDialog().isShowing());
        // Sets the first wheel to 1 and leaves the second wheel as it is.
        pick(1, -1);
        assertEquals("清华大学", text(details.getWindow().getDecorView(), R.id.cs_company));
        type(details, R.id.cs_mentorname, "王老师");
        type(details, R.id.cs_lab, "分子实验室");
        tap(details, R.id.cs_role);
        // The role dialog's option is found by its exact text and clicked directly.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "学生").performClick();
        type(details, R.id.cs_email, "li.si@mail.tsinghua.edu.cn");
        tap(details, R.id.cs_verification);
        // The form ends by logging in, and a non-empty stored token marks the end of that request
        // chain.
        idleUntil("logged in", () -> !ShareHelper.getToken(details).isEmpty());

        JsonObject user = shop.state().users.get(userId(MOBILE));
        assertEquals("李四", user.get("realName").getAsString());
        assertEquals("li.si@mail.tsinghua.edu.cn", user.get("email").getAsString());
        assertEquals("2", user.get("orgId").getAsString());
        assertEquals(2, user.get("type").getAsInt());
        // The token saved on the phone must equal the one the server issued for this user, and the
        // details screen must be finishing.
        assertEquals(user.get("token").getAsString(), ShareHelper.getToken(details));
        assertEquals(userId(MOBILE), ShareHelper.getUid(details));
        assertTrue(details.isFinishing());
    }

    /**
     * Puts the user straight into the server's users map and saves its mobile on the phone, which
     * skips the registration steps of the first test.
     */
    @Test
    public void organisationSendsItsLicenceImage() throws IOException {
        JsonObject registered = new JsonObject();
        registered.addProperty("id", "77");
        registered.addProperty("mobile", MOBILE);
        registered.addProperty("password", "abcdef");
        registered.addProperty("perfected", false);
        shop.state().users.put("77", registered);
        ShareHelper.savePhone(context(), MOBILE);

        OrganAcitivity organ = open(OrganAcitivity.class, null);
        tap(organ, R.id.organ_dealer);
        VerificationOrganActivity form = open(VerificationOrganActivity.class, nextStarted(organ));
        type(form, R.id.organ_company, "苏州试剂经销部");
        // Submitting with only a company name is refused with the choose-area toast, before any
        // picture is asked for.
        tap(form, R.id.organ_verification);
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        idleUntil("areas", () -> { tap(form, R.id.organ_area); return ShadowDialog.getLatestDialog() instanceof AlertDialog; });
        pick(0, 0);

        // An 8×8 RGB PNG is written in memory to serve as the licence. The same bytes go to a
        // cache file, to the resolver's stream, and into the final comparison with what the server
        // stored.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] licence = png.toByteArray();
        File file = new File(context().getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(licence);
        }
        // A picture that the gallery names no file for is refused.
        tap(form, R.id.upload_image_layout);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图库选择上传").performClick();
        Intent unnamed = shadowOf(form).getNextStartedActivityForResult().intent;
        // No cursor or stream is registered for this URI on the shadow resolver.
        shadowOf(form).receiveResult(unnamed, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/images/4")));
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());

        Uri picked = Uri.parse("content://gallery.example/images/5");
        // A one-column DATA cursor names the cache file as the picked image's path, and the
        // registered stream supplies its bytes. Both are set before the pick is answered.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] {{file.getPath()}});
        shadowOf(form.getContentResolver()).setCursor(picked, cursor);
        shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(licence));
        tap(form, R.id.upload_image_layout);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图库选择上传").performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The picture counts as accepted when the second upload layout turns visible.
        assertEquals(View.VISIBLE, form.findViewById(R.id.upload_image_layout1).getVisibility());

        tap(form, R.id.organ_verification);
        idleUntil("waiting for review", () -> "请您耐心等待审核！".equals(ShadowToast.getTextOfLatestToast()));
        // orgId is read from the same object that was put into users, so this lookup depends on
        // the server writing orgId into that entry.
        JsonObject organisation = shop.state().organs.get(registered.get("orgId").getAsString());
        assertEquals("苏州试剂经销部", organisation.get("name").getAsString());
        assertEquals("1101", organisation.get("areaId").getAsString());
        assertEquals("2", organisation.get("type").getAsString());
        String url = organisation.get("licenseUrl").getAsString();
        // The last path segment of licenseUrl is the key into the server's uploads map, and the
        // stored bytes must equal the PNG exactly.
        assertArrayEquals(licence, shop.state().uploads.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    /**
     * Scans every user and returns the id of the first one whose mobile matches, or null when none
     * does.
     */
    private static String userId(String mobile) {
        for (JsonObject u : shop.state().users.values()) {
            if (mobile.equals(u.get("mobile").getAsString())) return u.get("id").getAsString();
        }
        return null;
    }

    /** Turns the open picker's wheels to the given values (-1 leaves a wheel as it is) and confirms. */
    private static void pick(int... values) {
        // The wheels are taken as the parent of the first NumberPicker in the dialog, so values
        // map to that parent's children in order. Values beyond its child count are ignored.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) findWheel(dialog.getWindow().getDecorView()).getParent();
        for (int i = 0; i < values.length && i < wheels.getChildCount(); i++) {
            if (values[i] >= 0) ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        }
        // Confirming posts work to the main looper, which is run here so the chosen text is shown
        // before the caller reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first with children in order, the view itself included, and returns the first
     * NumberPicker found or null.
     */
    private static NumberPicker findWheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
