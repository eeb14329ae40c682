/*
 * Home page response. Every section reuses the record of its own list response through an empty
 * subclass. Banners carry an image, a link and a title. Hot products pick between a structure
 * image and a thumbnail by their chemistry flag.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 首页: banners and the groupon, duty-free, easy-buy, store and hot product sections.
 */
public class HomeInfo extends BaseCallResult<HomeInfo.DataBean> {

	/**
	 * Every list is read without a null check on a successful answer, so each one must be sent,
	 * empty if need be (dutyfreeList alone may be missing).
	 */
	public static class DataBean {

		/**
		 * Server time in milliseconds; the countdowns run from it to each endDate.
		 */
		private long nowTime;

		private List<AdListBean> adList;

		private List<DutyfreeListBean> dutyfreeList;

		private List<GrouponListBean> grouponList;

		private List<EasybuyListsBean> easybuyLists;

		private List<StoreListBean> storeList;

		private List<HotProductListBean> hotProductList;

		public long getNowTime() {
			return nowTime;
		}

		public List<AdListBean> getAdList() {
			return adList;
		}

		public List<DutyfreeListBean> getDutyfreeList() {
			return dutyfreeList;
		}

		public List<GrouponListBean> getGrouponList() {
			return grouponList;
		}

		public List<EasybuyListsBean> getEasybuyLists() {
			return easybuyLists;
		}

		public List<StoreListBean> getStoreList() {
			return storeList;
		}

		public List<HotProductListBean> getHotProductList() {
			return hotProductList;
		}

		/**
		 * 广告: the banner image and the page it opens.
		 */
		public static class AdListBean {

			private String imgUrl;

			private String linkUrl;

			private String title;

			public String getImgUrl() {
				return imgUrl;
			}

			public String getLinkUrl() {
				return linkUrl;
			}

			public String getTitle() {
				return title;
			}
		}

		/**
		 * These empty subclasses name the shared records inside this response; their fields and
		 * getters all come from the parents.
		 */
		public static class DutyfreeListBean extends DutyFreeListInfo.DataBean.DutyfreeListBean {
		}

		public static class GrouponListBean extends GrouponListInfo.DataBean.GrouponListBean {
		}

		/**
		 * Reached through EasyBuyListInfo's bean, so only id, name and image have getters.
		 */
		public static class EasybuyListsBean extends EasyBuyListInfo.DataBean.EasybuyListBean {
		}

		public static class StoreListBean extends StoreListInfo.DataBean.StoreListBean {
		}

		/**
		 * 热门商品
		 */
		public static class HotProductListBean {

			/**
			 * Keyed by prdId, like the groupon's products, and not by id.
			 */
			private String prdId;

			private String name;

			private String nameEnglish;

			/**
			 * A plain double, unlike the flagship's text prices.
			 */
			private double showPrice;

			/** 1代表化学试剂（显示结构式） 0否（显示缩略图） */
			private int isReagentChem;

			/**
			 * Only one of these two image addresses applies to a given product, chosen by
			 * isReagentChem.
			 */
			private String imgThumbnails;

			private String structureImg;

			public String getPrdId() {
				return prdId;
			}

			public String getName() {
				return name;
			}

			public String getNameEnglish() {
				return nameEnglish;
			}

			public double getShowPrice() {
				return showPrice;
			}

			public int getIsReagentChem() {
				return isReagentChem;
			}

			public String getImgThumbnails() {
				return imgThumbnails;
			}

			public String getStructureImg() {
				return structureImg;
			}
		}
	}
}
