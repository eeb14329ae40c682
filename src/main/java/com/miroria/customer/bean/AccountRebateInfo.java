/*
 * Response holding the account's discount entries, each a display name paired with a rate.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 个人账户中的折扣信息
 */
public class AccountRebateInfo extends BaseCallResult<AccountRebateInfo.DataBean> {

	public static class DataBean {

		private List<DiscountListBean> discountList;

		public List<DiscountListBean> getDiscountList() {
			return discountList;
		}

		public static class DiscountListBean {

			private String name;

			/**
			 * A rate as text, e.g. "0.05" for 5%.
			 */
			private String discount;

			public String getName() {
				return name;
			}

			/**
			 * Text, so callers parse it before doing any arithmetic with it.
			 */
			public String getDiscount() {
				return discount;
			}
		}
	}
}
