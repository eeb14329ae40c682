/*
 * Adds a phone string to the common BaseRequest fields; it stays null until setPhone runs.
 */
package com.miroria.customer.requestbody;

import android.content.Context;

public class RegiterRequest extends BaseRequest {
	
	public RegiterRequest(Context context) {
		super(context);
	}
	
	String phone;
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
