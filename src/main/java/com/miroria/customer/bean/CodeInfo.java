/*
 * Holds one status string; the sample "1 " fails equals("1") untrimmed.
 */
package com.miroria.customer.bean;

public class CodeInfo {

	// "msg":"验证码已发送，如果一分钟之内没有收到该验证码，请重新点击【发送验证码】按钮"
	// "status":"1 "
	public String status;

}
