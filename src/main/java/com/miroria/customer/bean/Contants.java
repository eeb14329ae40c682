package com.miroria.customer.bean;

import android.content.Context;

import com.miroria.customer.verify.ShareHelper;

public class Contants {
	public static final String USER_SHARED = "user.db";

	/**
	 * The system property miroria.appbase.url, when set before this class loads (tests and the
	 * start command point it at a local shop server), else the shop's own URL. Not final, but
	 * the URL constants below are built from it once at class load, so reassigning it later leaves
	 * them unchanged.
	 */
	public static String APPBASE_URL = System.getProperty("miroria.appbase.url", "https://api.shop.example/api/");

	/** 登录 */
	public static final String CS_LOGIN = APPBASE_URL
			+ "userapi/app_services/userlogin";

	/* 获取验证码 */
	public static final String SEND_MSG = APPBASE_URL + "sms/code";

	/* 验证消息码 */
	public static final String MSG_VERY = APPBASE_URL
			+ "rosetta/rest/rose/apkSendResult";
	/*
	 * 登录token
	 */
	public static String MTOKEN;

	/* 关于我们 */
	public static final String ABOUT_US = APPBASE_URL + "pages/about_us.html";

	/** 免税国信息 */
	public static final String DUTYFREE = APPBASE_URL + "pages/dutyfree.html";

	/** 海外代购服务协议 */
	public static final String SERVICE_AGREEMENT = APPBASE_URL
			+ "pages/service_agreement.html";

	/** 分享地址 */
	public static final String SHARE_APP = APPBASE_URL + "share";

	/** 分享图标 */
	public static final String SHARE_APP_LOGO = APPBASE_URL
			+ "res/mobile/images/common/customer_logo.png";

	/**
	 * Reads ShareHelper only while MTOKEN is null; after that, the cached value is returned even
	 * if the stored token changes.
	 */
	public static String getMTOKEN(Context ctx) {
		if (MTOKEN == null) {
			MTOKEN = ShareHelper.getToken(ctx);
		}
		return MTOKEN;
	}

	/**
	 * Passing null makes the next getMTOKEN call reload from ShareHelper.
	 */
	public static void setMTOKEN(String mTOKEN) {
		MTOKEN = mTOKEN;
	}

}
