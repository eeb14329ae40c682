/*
 * Groupon detail response. The groupon extends the list's record with a provider id, a stock and a
 * status. The provider extends the duty-free detail's provider with a status of its own. The
 * products carry their count in the groupon and three prices side by side.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 特惠详情: the groupon, its provider and its products.
 */
public class DetailsGrouponInfo extends BaseCallResult<DetailsGrouponInfo.DataBean> {

	public static class DataBean {

		/**
		 * Server time in milliseconds; the countdown runs from it to groupon's endDate.
		 */
		private long nowTime;

		private GrouponBean groupon;

		private ProviderBean provider;

		private List<ProductListBean> productList;

		public long getNowTime() {
			return nowTime;
		}

		public GrouponBean getGroupon() {
			return groupon;
		}

		public ProviderBean getProvider() {
			return provider;
		}

		public List<ProductListBean> getProductList() {
			return productList;
		}

		/**
		 * A groupon of the list with its provider, stock and status.
		 */
		public static class GrouponBean extends GrouponListInfo.DataBean.GrouponListBean {

			/** 供应商id */
			private String prvId;

			/** 库存；below soldCount disables buying */
			private int stock;

			/** 0 disables buying */
			private int status;

			public String getPrvId() {
				return prvId;
			}

			/**
			 * Compared with the inherited soldCount: a stock of 50 with 60 sold blocks buying,
			 * while 50 with 40 sold does not.
			 */
			public int getStock() {
				return stock;
			}

			public int getStatus() {
				return status;
			}
		}

		/**
		 * Its status is separate from the groupon's own status, and either one can block buying.
		 */
		public static class ProviderBean extends DetailsDutyfreeInfo.DataBean.ProviderBean {

			/** 2 disables buying */
			private int status;

			public int getStatus() {
				return status;
			}
		}

		/**
		 * A product inside the groupon, keyed by prdId rather than id; its prices are doubles, so
		 * formatting them for display is left to the reader.
		 */
		public static class ProductListBean {

			private String prdId;

			private String name;

			private String nameEnglish;

			private String imgUrl;

			/** 数量 */
			private int prdNum;

			/** 特惠价 */
			private double grouponPrice;

			/** 专属价 */
			private double exclusivePrice;

			/** 公开价 */
			private double openPrice;

			private String specification;

			private String casNo;

			/** 1:危险品，0:非危险品 */
			private int isDangerous;

			public String getPrdId() {
				return prdId;
			}

			public String getName() {
				return name;
			}

			public String getNameEnglish() {
				return nameEnglish;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public int getPrdNum() {
				return prdNum;
			}

			public double getGrouponPrice() {
				return grouponPrice;
			}

			public double getExclusivePrice() {
				return exclusivePrice;
			}

			public double getOpenPrice() {
				return openPrice;
			}

			public String getSpecification() {
				return specification;
			}

			public String getCasNo() {
				return casNo;
			}

			public int getIsDangerous() {
				return isDangerous;
			}
		}
	}
}
