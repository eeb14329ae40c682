package com.miroria.customer.bean;

import java.util.ArrayList;

/**
 * totalNum is an int, while every price in ProductBean is a String that must be parsed before use.
 */
public class ProductBeanInfo {

	/**
	 * 当前搜索条件
	 */
	public String searchCondition;

	/**
	 * 搜索总数据量
	 */
	public int totalNum;

	/**
	 * Starts empty, not null, unless it is reassigned.
	 */
	public ArrayList<ProductBean> productList = new ArrayList<ProductBean>();

	/**
	 * status and isDangerous are ints here, while ProductDetailInfo keeps isDangerous as a String.
	 */
	public static class ProductBean {

		/** 产品id */
		public String id;
		public String prdId;
		/** imgUrl	商品图片电子化地址 */
		public String imgUrl;

		public String name;
		/** 产品名称 */
		public String prdName;
		/** 商品原价 */
		public String initPrice;
		/** 团购价 */
		public String groupPrice;
		/** 促销价格 */
		public String discountPrice;

		/** 免税价格 */
		public String dutyfreePrice;
		/** 开户定制价 */
		public String openPrice;

		/** 规格 */
		public String specification;
		/** 外文名称 */
		public String nameEnglish;
		/** 结构 */
		public String structureImg;
		/** 货币符号 */
		public String symbol;
		/** 团购Id */
		public String grouponId;
		/**
		 * 优先价格
		 */
		public String priPrice;
		/** CAS号 */
		public String casNo;
		/** 商品上下架状态：0代表下架、1代表上架 */
		public int status;
		/** 1代表化学试剂 0否 */
		public String isReagentChem;
		/** 1:危险品，0:非危险品 */
		public int isDangerous;

	}
}
