/*
 * Extends the common BaseRequest fields with four private strings: orderToken, addressId,
 * invoiceId and orderJson. Each is written only through its setter and is null until that setter
 * runs.
 */
package com.miroria.customer.requestbody;

import android.content.Context;

public class OrderSubmitRequest extends BaseRequest{
	
	public OrderSubmitRequest(Context context) {
		super(context);
	}

	private String orderToken;
	private String addressId;
	private String invoiceId;  
	private String orderJson;
	public void setOrderToken(String orderToken) {
		this.orderToken = orderToken;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}
	public void setOrderJson(String orderJson) {
		this.orderJson = orderJson;
	}

}
