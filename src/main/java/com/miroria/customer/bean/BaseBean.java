package com.miroria.customer.bean;

/**
 * errCode is text, so compare it with "0" as a string, not a number.
 */
public class BaseBean {

	/*
	 * "errCode": "0", </br>
	 * "errMsg": null, </br>
	 * "result": "success" </br>
	 */
	public String errCode;

	public String errMsg;

	public String result;

}
