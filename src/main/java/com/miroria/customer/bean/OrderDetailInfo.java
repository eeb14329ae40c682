/*
 * Holds one order's full detail: invoice, order summary, provider, delivery address and the
 * product lines. The nested classes here are not Serializable, unlike those in OrderConfirmInfo,
 * and within this file the nested OrderInfo hides the top-level OrderInfo bean of this package.
 */
package com.miroria.customer.bean;

import java.util.ArrayList;

public class OrderDetailInfo {

	public String verison;
	public InvoiceInfo invoice;
	public OrderInfo order;
	public ProviderInfo provider;
	public AddressInfo address;
	/**
	 * Starts as an empty list; the other references stay null until assigned.
	 */
	public ArrayList<DetailProduct> productList = new ArrayList<DetailProduct>();

	public static class ProviderInfo {

		public String id;
		public String name;
	}

	public static class InvoiceInfo {

		public int type;
		public String title;
	}

	public static class OrderInfo {

		/**
		 * The order id is an int, while the other ids in this file are strings.
		 */
		public int id;
		public String grouponCount;
		public int type;

		public String symbol;
		/** 本位币和外币比值 */
		public String exchangeRate;
		/** 产品金额 */
		public String amountAct;
		/** 产品金额(外币) */
		public String amountProd;
		/** 总金额 */
		public String amountTotal;
		/** 产品与快递金额总和 */
		public String amountService;
		/** 快递费 */
		public String amountExpress;
		/** 订单状态：0：待支付，1：支付结束，待发货，2：待收货， 3：确认收货待评论，4：订单已完成，5：退货申请，6：退货审核， 7：退货中心收货，8：退货中，9：退货运送，10：退货完成 */
		public int status;

		public String expressCompany;

		public String expressNo;
		/** 创建时间 */
		public String createTime;

		/** 订单备注 */
		public String remark;

		/** dutyfreeStatus 0、待处理 1、处理完成 */
		public int dutyfreeStatus;
	}

	public static class AddressInfo {
		public String contact;

		public String city;

		public String address;

		public String telephone;

		public String province;
	}

	/**
	 * 订单商品明细
	 */
	public static class DetailProduct {

		public String imgUrl;
		/** 英文名称 */
		public String nameEnglish;
		/** 数量 */
		public String prodCount;
		/** 商品价格 */
		public String tradePrice;
		public String name;
		public String initPrice;
		/**
		 * Product id is text here, unlike the int order id.
		 */
		public String id;
		/** 规格 */
		public String specification;

		/** 1:危险品，0:非危险品 */
		public int isDangerous;
	}
}
