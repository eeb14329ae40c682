/*
 * Shared reply of the cart count, quantity change and deletion, carrying the new total as text and
 * a flag for quantities above the stock.
 */
package com.miroria.customer.bean;

/**
 * 购物车数量、修改数量、删除商品的返回
 */
public class CartBaseInfo extends BaseCallResult<CartBaseInfo.DataBean> {

	public static class DataBean {

		/**
		 * 购物车商品总数; text, parsed with Integer.valueOf by its readers.
		 */
		private String totalCount;

		/**
		 * "0" when the new quantity is over the stock.
		 */
		private String grouponType;

		public String getTotalCount() {
			return totalCount;
		}

		public String getGrouponType() {
			return grouponType;
		}
	}
}
