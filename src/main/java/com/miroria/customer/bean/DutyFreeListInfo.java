/*
 * One page of duty-free plans, with paging counts and the server's current time.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 免税方案列表, one page of it.
 */
public class DutyFreeListInfo extends BaseCallResult<DutyFreeListInfo.DataBean> {

	public static class DataBean {

		/**
		 * Server time in milliseconds; the countdowns run from it to each endDate.
		 */
		private long nowTime;

		/**
		 * Counts over all pages, not the size of this page's list.
		 */
		private int totalNum;

		private int pageSize;

		private List<DutyfreeListBean> dutyfreeList;

		public long getNowTime() {
			return nowTime;
		}

		public int getTotalNum() {
			return totalNum;
		}

		public int getPageSize() {
			return pageSize;
		}

		public List<DutyfreeListBean> getDutyfreeList() {
			return dutyfreeList;
		}

		/**
		 * 免税方案; the home page, the duty-free details and the flagship store read the same
		 * shape.
		 */
		public static class DutyfreeListBean {

			private String id;

			private String name;

			private String nameEnglish;

			private String imgUrl;

			/** 结束时间，毫秒 */
			private long endDate;

			/** 集采进度，百分数 0-100 */
			private int progress;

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
			 * The remaining time is endDate minus the response's nowTime, both in milliseconds, so
			 * a gap of 86 400 000 means one day left.
			 */
			public long getEndDate() {
				return endDate;
			}

			/**
			 * A whole percent, so 45 reads as 45% and not as 0.45.
			 */
			public int getProgress() {
				return progress;
			}
		}
	}
}
