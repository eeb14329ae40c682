/*
 * Organisations of one area as id and name pairs, with no paging counts.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 单位列表 of one area.
 */
public class OrganInfo extends BaseCallResult<OrganInfo.DataBean> {

	public static class DataBean {

		/**
		 * All the organisations of the area arrive in this one list.
		 */
		private List<OrganBean> organList;

		public List<OrganBean> getOrganList() {
			return organList;
		}

		public static class OrganBean {

			private String id;

			private String name;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}
		}
	}
}
