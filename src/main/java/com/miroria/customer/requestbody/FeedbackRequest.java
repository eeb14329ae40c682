/*
 * Adds a package-private content string to the common BaseRequest fields.
 */
package com.miroria.customer.requestbody;

import android.content.Context;

public class FeedbackRequest extends  BaseRequest{
	public FeedbackRequest(Context context){
		super(context);
	}

	String content;
	
}
