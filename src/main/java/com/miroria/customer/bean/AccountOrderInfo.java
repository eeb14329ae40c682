/*
 * Holds one page of account orders: paging values, an order type and a list of OrderInfo entries,
 * each carrying its own list of OrderProduct lines. There is no logic, only public fields. Amounts
 * and prices are kept as Strings, so arithmetic on them needs parsing first.
 */
package com.miroria.customer.bean;

import java.util.ArrayList;

public class AccountOrderInfo {

	public String version;

	public String pageNum;

	public String pageSize;

	/**
	 * An int, unlike the String paging fields, so it reads 0 when unset.
	 */
	public int totalNum;

	public String orderType;

	/**
	 * Starts as an empty list, so iterating it needs no null check unless the field is reassigned.
	 */
	public ArrayList<OrderInfo> orderList = new ArrayList<AccountOrderInfo.OrderInfo>();

	public static class OrderInfo {

		public String createTime;

		public ArrayList<OrderProduct> productList = new ArrayList<AccountOrderInfo.OrderProduct>();

		public String prvName;

		public int dutyfreeStatus;

		public String symbol;

		public String amountAct;

		public int status;

		public String amountService;

		public String amountExpress;

		public String id;

		public int type;

		public String exchangeRate;

		public String prvId;

		public String remark;

		public String amountProd;

		public String grouponCount;

		public String amountTotal;
	}

	public static class OrderProduct {
		public String casNo;
		public String detailInfo;
		public String initPrice;
		public String molFormula;
		public String molWeight;
		public String stockPeriod;
		public String symbol;
		public String dutyfreePrice;
		public String prodCount;
		public String specification;
		public String discountPrice;
		public String groupPrice;
		public String nameEnglish;
		public String name;
		public String imgThumbnails;
		public String isDangerous;
		public String openPrice;
		public String id;
		public String brandId;
		public String isReagentChem;
		public String code;
		public String tradePrice;
		public String imgUrl;
		public String brandName;
	}

}
