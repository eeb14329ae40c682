/*
 * Response for one duty-free plan page. The plan reuses the list's record, and the provider reuses
 * the product detail's record with getters added. Each product carries numeric prices alongside a
 * currency symbol. totalNum and pageSize tell how many pages of products exist.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 免税方案详情 and one page of its products (also the answer of the products search in it).
 */
public class DetailsDutyfreeInfo extends BaseCallResult<DetailsDutyfreeInfo.DataBean> {

	public static class DataBean {

		/**
		 * Server time in milliseconds; the countdown runs from it to dutyfree's endDate.
		 */
		private long nowTime;

		/**
		 * Counts products over all pages; 45 with a pageSize of 20 means three pages, the last
		 * holding 5.
		 */
		private int totalNum;

		private int pageSize;

		private DutyfreeBean dutyfree;

		private ProviderBean provider;

		private List<ProductListBean> productList;

		public long getNowTime() {
			return nowTime;
		}

		public int getTotalNum() {
			return totalNum;
		}

		public int getPageSize() {
			return pageSize;
		}

		public DutyfreeBean getDutyfree() {
			return dutyfree;
		}

		public ProviderBean getProvider() {
			return provider;
		}

		public List<ProductListBean> getProductList() {
			return productList;
		}

		/**
		 * Adds nothing of its own and only names the shared plan record inside this response.
		 */
		public static class DutyfreeBean extends DutyFreeListInfo.DataBean.DutyfreeListBean {
		}

		/**
		 * 供应商, the same record as the product detail's provider, read through getters.
		 */
		public static class ProviderBean extends ProductDetailInfo.ProductProvider {

			public String getName() {
				return name;
			}

			public String getContact() {
				return contact;
			}

			public String getTelephone() {
				return telephone;
			}

			public String getEmail() {
				return email;
			}
		}

		public static class ProductListBean {

			private String id;

			private String name;

			private String nameEnglish;

			private String imgUrl;

			/** 货币符号 */
			private String symbol;

			/** 免税价格 */
			private double dutyfreePrice;

			/** 专属价 */
			private double discountPrice;

			private String specification;

			private String casNo;

			public String getId() {
				return id;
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

			/**
			 * Prefix for both prices, which are plain doubles here, whereas the flagship's
			 * products keep them as text.
			 */
			public String getSymbol() {
				return symbol;
			}

			public double getDutyfreePrice() {
				return dutyfreePrice;
			}

			public double getDiscountPrice() {
				return discountPrice;
			}

			public String getSpecification() {
				return specification;
			}

			public String getCasNo() {
				return casNo;
			}
		}
	}
}
