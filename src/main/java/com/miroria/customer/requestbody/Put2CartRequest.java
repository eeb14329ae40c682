/*
 * Extends the common BaseRequest fields with six strings: prdId, prvId, prdNum, saleType,
 * grouponId and dutyfreeId. Each has a plain setter and stays null until it is set.
 */
package com.miroria.customer.requestbody;

import android.content.Context;

public class Put2CartRequest extends BaseRequest{

	public Put2CartRequest(Context context) {
		super(context);
	}

	/**
	 * These fields are package-private, so other classes in this package can read or write them
	 * without the setters.
	 */
	String prdId;
	String prvId;
	String prdNum;
	String saleType;
	String grouponId;
	String dutyfreeId;

	public void setPrdId(String prdId) {
		this.prdId = prdId;
	}

	public void setPrvId(String prvId) {
		this.prvId = prvId;
	}

	public void setPrdNum(String prdNum) {
		this.prdNum = prdNum;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public void setGrouponId(String grouponId) {
		this.grouponId = grouponId;
	}

	public void setDutyfreeId(String dutyfreeId) {
		this.dutyfreeId = dutyfreeId;
	}
}
