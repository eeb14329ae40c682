/*
 * Holds per-stage order counts, each kept as a string.
 */
package com.miroria.customer.bean;

public class OrderCountBean {

	/*
	 * 待付款总数
	 */
	public String waitPaid;

	/*
	 * 待发货总数
	 */
	public String waitSend;

	/*
	 * 待收货总数
	 */
	public String waitReceive;
}
