/*
 * Easy-buy list response whose entries reuse the easy-buy detail's record and expose only id, name
 * and image through getters.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 易购列表
 */
public class EasyBuyListInfo extends BaseCallResult<EasyBuyListInfo.DataBean> {

	public static class DataBean {

		/**
		 * The whole list arrives at once, since this response carries no paging counts.
		 */
		private List<EasybuyListBean> easybuyList;

		public List<EasybuyListBean> getEasybuyList() {
			return easybuyList;
		}

		/**
		 * The same easy-buy record as the detail's EasyBuyInfo, read through getters.
		 */
		public static class EasybuyListBean extends EasyBuyDetailInfo.EasyBuyInfo {

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getImgUrl() {
				return imgUrl;
			}
		}
	}
}
