/*
 * Adds a data body holding one url to BaseBean's status fields.
 */
package com.miroria.customer.bean;

public class FeedbackImgInfo extends BaseBean {
	public DataBody data;

	public static class DataBody {
		public String url;
	}
}
