/*
 * Common fields for request bodies, filled from the given Context: device id, version name, a
 * fixed ctype of "3" and the stored user id.
 */
package com.miroria.customer.requestbody;

import android.content.Context;

import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;

import java.io.Serializable;

public class BaseRequest implements Serializable{
	String udid;
	String ver;
	String ctype;
	String userId;
	/**
	 * All four values are read once here, so a request object keeps them even if the stored user
	 * id later changes.
	 */
	public BaseRequest(Context context){
		udid=Utils.getDeviceId(context);
		ver=Utils.getVersionName(context);
		ctype="3";
		userId=ShareHelper.getUid(context);
	}
}
