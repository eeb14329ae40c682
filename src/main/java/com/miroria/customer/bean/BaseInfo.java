/*
 * Serializable base shared by cart rows and order confirmation entries, holding the identity and a
 * selection flag that the cart toggles.
 */
package com.miroria.customer.bean;

import java.io.Serializable;

/**
 * Common part of the cart's groups and products and of the order confirmation: an id, a name and
 * whether the row is chosen in the cart.
 */
public class BaseInfo implements Serializable {

	protected String Id;

	protected String name;

	/**
	 * Set by the cart's check boxes; false until chosen.
	 */
	protected boolean choosed;

	/**
	 * Leaves the id and name null and choosed false.
	 */
	public BaseInfo() {
	}

	/**
	 * choosed is not set here, so a newly built row also starts unchosen.
	 */
	public BaseInfo(String id, String name) {
		Id = id;
		this.name = name;
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return name;
	}

	public boolean isChoosed() {
		return choosed;
	}

	public void setChoosed(boolean choosed) {
		this.choosed = choosed;
	}
}
