/*
 * Covers the account screens for the user that signIn stores. The version check offers a download,
 * and logout clears both the server's token and the phone's storage. The password change needs a
 * captcha and then an SMS code, after which only the new password logs in. The phone form checks
 * its fields in a fixed order. Server-side effects are read from shop.state() rather than through
 * the app.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.miroria.customer.verify.ShareHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 17: account settings, the update check, logout, the password change and the phone form's checks. */
public class SettingsTest extends ShopTestCase {

    @Test
    public void settingsShowTheUserOfferTheUpdateAndLogOut() {
        signIn();
        AccountEditActivity settings = open(AccountEditActivity.class, null);
        View screen = settings.getWindow().getDecorView();
        assertEquals("张三", text(screen, R.id.cs_username));
        assertEquals(USER_MOBILE, text(screen, R.id.cs_userphone));
        assertEquals("当前版本：v1.0", text(screen, R.id.current_version));

        tap(settings, R.id.account_version);
        idleUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("版本：1.1.0", text(update.getWindow().getDecorView(), R.id.version_tv));
        update.getWindow().findViewById(R.id.button_right).performClick();
        nextStarted(settings, DownloadActivity.class);
        assertEquals(shop.baseUrl() + "download/Miroria_Android_1.1.0.apk", ShareHelper.getApkUrl(settings));

        tap(settings, R.id.account_out);
        // Logout is done when the uid turns empty. The server entry then has no token, the stored
        // token is empty, the username is null and the screen is finishing.
        idleUntil("logged out", () -> "".equals(ShareHelper.getUid(settings)));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shop.state().users.get(USER_ID).has("token"));
        assertEquals("", ShareHelper.getToken(settings));
        assertNull(ShareHelper.getUsername(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void passwordChangesWithAnSmsCodeAndThenOnlyTheNewOneLogsIn() {
        signIn();
        AccountEditActivity settings = open(AccountEditActivity.class, null);
        tap(settings, R.id.account_password);
        EditPasswordActivity edit = open(EditPasswordActivity.class, nextStarted(settings));
        idleUntil("captcha drawn", () -> shop.state().captchas.containsKey(DEVICE_ID));
        type(edit, R.id.edit_password_old, USER_PASSWORD);
        type(edit, R.id.edit_password_new, "secret7");
        type(edit, R.id.edit_password_sure, "secret7");
        type(edit, R.id.edit_code, shop.state().captchas.get(DEVICE_ID));
        tap(edit, R.id.edit_messagecode_btn);
        idleUntil("SMS code", () -> shop.state().smsCodes.containsKey(USER_MOBILE));
        // Lets the SMS request's answer be handled before the save is tapped, so its toast cannot
        // arrive after the one checked next.
        idleUntilAnswered();
        tap(edit, R.id.actionbar_right_layout);
        assertEquals("短信验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_message_code, shop.state().smsCodes.get(USER_MOBILE));
        tap(edit, R.id.actionbar_right_layout);
        idleUntil("password changed", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh LoginActivity tests the change against the server: the old password is refused,
        // and the new one stores USER_ID as the uid.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_name, USER_MOBILE);
        type(login, R.id.login_password, USER_PASSWORD);
        tap(login, R.id.login_sure);
        idleUntil("old password refused", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.login_password, "secret7");
        tap(login, R.id.login_sure);
        idleUntil("new password accepted", () -> USER_ID.equals(ShareHelper.getUid(login)));
    }

    @Test
    public void phoneFormChecksItsFourFieldsInOrder() {
        EditPhoneActivity edit = open(EditPhoneActivity.class, null);
        tap(edit, R.id.edit_verify_btn);
        assertEquals("原手机号不能为空", ShadowToast.getTextOfLatestToast());
        String[] messages = {"原手机号不能为空", "原手机号验证码不能为空", "新手机号不能为空", "新手机号验证码不能为空"};
        int[] fields = {R.id.edit_phone, R.id.edit_verify, R.id.edit_phone_new, R.id.edit_verify_new};
        // Each pass taps save while field i is still empty, expects its message, then fills it, so
        // the next pass reaches the next check. Even indexes get "1390000000" plus i, for example
        // 13900000000 and 13900000002, and odd indexes get the code 1234.
        for (int i = 0; i < fields.length; i++) {
            tap(edit, R.id.actionbar_right_layout);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            type(edit, fields[i], i % 2 == 0 ? "1390000000" + i : "1234");
        }
        // With all four fields filled, save shows the success toast.
        tap(edit, R.id.actionbar_right_layout);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        tap(edit, R.id.edit_verify_btn_new);
        assertEquals("已发送，请稍候......", ShadowToast.getTextOfLatestToast());
    }
}
