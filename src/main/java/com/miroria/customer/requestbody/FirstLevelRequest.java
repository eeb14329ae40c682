/*
 * Request body with only the common BaseRequest fields and nothing added.
 */
package com.miroria.customer.requestbody;

import android.content.Context;

public class FirstLevelRequest extends BaseRequest{

	public FirstLevelRequest(Context context) {
		super(context);
	}

}
