/*
 * Wraps a single RegisterInfo in the status field, nothing else.
 */
package com.miroria.customer.bean;

public class BackRegisterInfo {

	public RegisterInfo status;
}
