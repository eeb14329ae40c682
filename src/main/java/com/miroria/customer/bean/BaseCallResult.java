/*
 * Pairs the errCode, errMsg and result status strings with a payload of type T; the getters only
 * read the public fields.
 */
package com.miroria.customer.bean;

/**
 * description： 通信结果包含具体数据
 */
public class BaseCallResult<T> {

	/*
	 * "errCode": "0",
	 * "errMsg": null,
	 * "result": "success"
	 */
	public String errCode;

	public String errMsg;

	public String result;

	public T data;

	public String getResult() {
		return result;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public T getData() {
		return data;
	}
}
