/*
 * Adds a prdId string to the common BaseRequest fields; it stays null until setPrdId is called.
 */
package com.miroria.customer.requestbody;

import android.content.Context;

public class FavoriteStateRequest extends BaseRequest {
	public FavoriteStateRequest(Context context) {
		super(context);
	}

	private String prdId;

	public void setPrdId(String prdId) {
		this.prdId = prdId;
	}
	
}
