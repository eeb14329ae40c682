/*
 * Adds an address record to BaseBean's status fields; every value is a String except isDefault, an
 * int that reads 0 when unset.
 */
package com.miroria.customer.bean;

public class NewEditAddressInfo extends BaseBean {

	public DataBody data;

	public static class DataBody {
		public String city;
		public String address;
		public String areaId;
		public String contact;
		public String cityId;
		public String province;
		public String provinceId;
		public String telephone;
		public String id;
		public int isDefault;
	}
}
