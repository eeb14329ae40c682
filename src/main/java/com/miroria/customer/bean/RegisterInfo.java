/*
 * Holds registration name, mail and invite code; toString prints all three, null ones as null.
 */
package com.miroria.customer.bean;

public class RegisterInfo {

	public String name = null;
	public String mail = null;
	public String invite_code = null;

	@Override
	public String toString() {
		return "RegisterInfo [name=" + name + ", mail=" + mail + ", invite_code=" + invite_code + "]";
	}

}
