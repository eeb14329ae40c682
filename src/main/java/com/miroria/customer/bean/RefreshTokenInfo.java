package com.miroria.customer.bean;

/**
 * Token刷新消息结构体
 */
public class RefreshTokenInfo {

	/**
	 * Fields are read and written directly, with no accessors or checks.
	 */
	public String version;// " string ui返回字段",
	public String token;// token 字符串必输,
}
