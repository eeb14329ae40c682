/*
 * Flagship store response built mostly from other responses' records. The data bean inherits the
 * groupon list page, and the store extends the store list record with an introduction and its own
 * banner. The duty-free part comes either as one plan with its products or as a page of plans. A
 * reader checks dutyfreeFlag and groupFlag to learn which sections exist, then checks dutyfreeInfo
 * to learn which duty-free form to show.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 旗舰店: the store detail (store, dutyfreeFlag, groupFlag), its duty-free part (one plan in
 * dutyfreeInfo, or a page of plans in dutyfreeList) and a page of its groupons.
 */
public class DetailsFlagshipInfo extends BaseCallResult<DetailsFlagshipInfo.DataBean> {

	/**
	 * Carries nowTime, totalNum, pageSize and grouponList (of GrouponListBean) like a groupon
	 * list page; totalNum and pageSize also page dutyfreeList.
	 */
	public static class DataBean extends GrouponListInfo.DataBean {

		private StoreBean store;

		/** 1：有免税，0：无 */
		private int dutyfreeFlag;

		/** 1：有团购，0：无 */
		private int groupFlag;

		/**
		 * When null, dutyfreeList is shown instead, paged by this bean's totalNum and pageSize.
		 */
		private DutyfreeInfoBean dutyfreeInfo;

		private List<DutyfreeListBean> dutyfreeList;

		public StoreBean getStore() {
			return store;
		}

		public int getDutyfreeFlag() {
			return dutyfreeFlag;
		}

		public int getGroupFlag() {
			return groupFlag;
		}

		public DutyfreeInfoBean getDutyfreeInfo() {
			return dutyfreeInfo;
		}

		public List<DutyfreeListBean> getDutyfreeList() {
			return dutyfreeList;
		}

		/**
		 * The bannerUrlM of the detail page is kept apart from the inherited bannerUrl that list
		 * pages use.
		 */
		public static class StoreBean extends StoreListInfo.DataBean.StoreListBean {

			/** 店铺介绍 */
			private String introduction;

			/** 店铺详情页的横幅 */
			private String bannerUrlM;

			public String getIntroduction() {
				return introduction;
			}

			public String getBannerUrlM() {
				return bannerUrlM;
			}
		}

		/**
		 * The same plan record as in the duty-free list, under this response's name.
		 */
		public static class DutyfreeListBean extends DutyFreeListInfo.DataBean.DutyfreeListBean {
		}

		/**
		 * The store's only duty-free plan with a page of its products.
		 */
		public static class DutyfreeInfoBean {

			/**
			 * Counts only this plan's products, separately from the outer bean's counts.
			 */
			private int totalNum;

			private int pageSize;

			private DutyfreeBean dutyfree;

			private ProviderBean provider;

			private List<ProductListBean> productList;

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
			 * These empty subclasses only give each shared record a name inside this response; all
			 * their fields come from the parents.
			 */
			public static class DutyfreeBean extends DutyFreeListInfo.DataBean.DutyfreeListBean {
			}

			public static class ProviderBean extends DetailsDutyfreeInfo.DataBean.ProviderBean {
			}

			/**
			 * The product list's record, read through getters; prices are text here.
			 */
			public static class ProductListBean extends ProductBeanInfo.ProductBean {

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

				public String getSymbol() {
					return symbol;
				}

				/**
				 * Returns the text unchanged, so callers parse it before comparing or adding; for
				 * example, "12.50" becomes 12.5.
				 */
				public String getDutyfreePrice() {
					return dutyfreePrice;
				}

				public String getDiscountPrice() {
					return discountPrice;
				}

				public String getOpenPrice() {
					return openPrice;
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
}
