/*
 * One page of groupons with paging counts and server time; the detail response adds a provider, a
 * stock and a status to its record.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 特惠（团购）列表, one page of it.
 */
public class GrouponListInfo extends BaseCallResult<GrouponListInfo.DataBean> {

	public static class DataBean {

		/**
		 * Server time in milliseconds; the countdowns run from it to each endDate.
		 */
		private long nowTime;

		/**
		 * Counts over all pages; 45 with a pageSize of 10 means five pages.
		 */
		private int totalNum;

		private int pageSize;

		private List<GrouponListBean> grouponList;

		public long getNowTime() {
			return nowTime;
		}

		public int getTotalNum() {
			return totalNum;
		}

		public int getPageSize() {
			return pageSize;
		}

		public List<GrouponListBean> getGrouponList() {
			return grouponList;
		}

		/**
		 * 特惠; the home page and the flagship store read the same shape.
		 */
		public static class GrouponListBean {

			private String id;

			private String name;

			private String imgUrl;

			/** 特惠价 */
			private double groupOnPrice;

			/** 原价 */
			private double showPrice;

			/** 已售份数 */
			private int soldCount;

			/** 结束时间，毫秒 */
			private long endDate;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public double getGroupOnPrice() {
				return groupOnPrice;
			}

			public double getShowPrice() {
				return showPrice;
			}

			/**
			 * The detail response compares this count of sold shares with its stock.
			 */
			public int getSoldCount() {
				return soldCount;
			}

			/**
			 * In milliseconds like nowTime, so the remaining time is the difference between them;
			 * a gap of 3 600 000 means one hour.
			 */
			public long getEndDate() {
				return endDate;
			}
		}
	}
}
