/*
 * Holds one process-wide CookieStore in a static field. It is null until setCookieStore runs, and
 * each call replaces the previous store.
 */
package com.miroria.customer.util;

import android.content.Context;

import java.net.CookieStore;

/**
 * @Description Cookie工具类
 * 
 */
public class CookieUtils {

	private static CookieStore cookieStore = null;

	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	public static void setCookieStore(Context context, CookieStore cookies) {
		cookieStore = cookies;
	}

}
