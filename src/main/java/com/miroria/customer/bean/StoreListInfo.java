/*
 * One page of stores with paging counts; its store record is extended by the home page and by the
 * flagship detail.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 店铺列表, one page of it.
 */
public class StoreListInfo extends BaseCallResult<StoreListInfo.DataBean> {

	public static class DataBean {

		private int totalNum;

		private int pageSize;

		private List<StoreListBean> storeList;

		public int getTotalNum() {
			return totalNum;
		}

		public int getPageSize() {
			return pageSize;
		}

		public List<StoreListBean> getStoreList() {
			return storeList;
		}

		public static class StoreListBean {

			/**
			 * The store's own id, which is distinct from prvId.
			 */
			private String id;

			/** 供应商id */
			private String prvId;

			private String name;

			/**
			 * The banner of the list page; the flagship detail adds a separate one.
			 */
			private String bannerUrl;

			public String getId() {
				return id;
			}

			public String getPrvId() {
				return prvId;
			}

			public String getName() {
				return name;
			}

			public String getBannerUrl() {
				return bannerUrl;
			}
		}
	}
}
