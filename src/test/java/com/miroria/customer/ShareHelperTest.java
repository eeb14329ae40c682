/*
 * Checks that ShareHelper.clearUser logs the user out and zeroes the cart count, and that
 * Contants' token afterwards follows the next saved token instead of the one saved before the
 * clear.
 */
package com.miroria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miroria.customer.bean.Contants;
import com.miroria.customer.verify.ShareHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareHelperTest extends ShopTestCase {

    @Test
    public void clearUserSignsOutAndForgetsTheCachedToken() {
        Context context = RuntimeEnvironment.getApplication();
        ShareHelper.savePhone(context, "13800000000");
        ShareHelper.saveToken(context, "t1");
        ShareHelper.saveCartNum(context, 3);
        assertTrue(ShareHelper.isLoggedIn(context));
        assertEquals("t1", Contants.getMTOKEN(context));

        ShareHelper.clearUser(context);

        assertFalse(ShareHelper.isLoggedIn(context));
        assertEquals(0, ShareHelper.getCartNum(context));
        // Saving t2 after the clear must be what Contants returns, so a token Contants kept from
        // before the clear would fail this check.
        ShareHelper.saveToken(context, "t2");
        assertEquals("t2", Contants.getMTOKEN(context));
    }
}
