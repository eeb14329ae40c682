/*
 * Describes one product line with its ids, sale type, names, image, specification, price,
 * currency, status and stock values, plus quantity and list position. A single 23-argument
 * constructor fills every field except position, which stays 0 until setPosition is called. Id and
 * name are not declared here, so they come from the BaseInfo hierarchy; the rest are read and
 * replaced through plain getters and setters. Price is a double while most ids are strings, and
 * the status-like values are ints.
 */
package com.miroria.customer.bean;

import java.io.Serializable;

public class ProductInfo extends BaseInfo implements Serializable{
	/**
	 * Separate from Id, which the constructor's first argument fills.
	 */
	private String ids;
	private String prdId;
	private String prvId;
	private String grouponId;
	private String dutyfreeId;

	private String dutyfreeName;//免税名称
	private String grouponName;//促销名称
	private String prdName;//商品名称
	private String prdNameEnglish;//英文名称
	private String saleType;//销售类型：0销售   1促销  2团购   3奖励

	private String imageUrl;//图标地址

	private String specification;//规格
	/**
	 * A double, so sums of several prices can carry binary rounding error; format before display.
	 */
	private double price;//商品价格
	private int position;//位置
	private String currency;//货币种类
	private String currencySymbol;//货币符号
	private  int status;//商品上下架状态：0代表下架、1代表上架
	private int prdStatus;//团购状态0：待支付，1：支付结束，待发货，2：待收货， 3：确认收货待评论，4：订单完成
	private int stock;//库存

	private int isReagentChem;//1代表化学试剂 0否
	private String structureImg;//结构
	/**
	 * Quantity as an int, unlike the string counts in the other order beans.
	 */
	private int prdNum;//产品数量

	/**
	 * Arguments are positional and many neighbouring ones share a type, so swapped arguments
	 * compile but land in the wrong fields; prdNum comes right after price here, not in its
	 * declared field order.
	 */
	public ProductInfo(String id,String name, String ids, String saleType, String dutyfreeName, String grouponName, String prdName, String prdNameEnglish, String imageUrl, String specification, double price, int prdNum, String prdId, String prvId, String grouponId, String dutyfreeId,String currency,String currencySymbol,int status,int prdStatus,int stock,int isReagentChem,String structureImg) {
		// Id and name take the first two arguments; ids, the third, goes to a separate field.
		Id=id;
		this.name = name;
		this.ids = ids;
		this.saleType = saleType;
		this.dutyfreeName = dutyfreeName;
		this.grouponName = grouponName;
		this.prdName = prdName;
		this.prdNameEnglish = prdNameEnglish;
		this.imageUrl = imageUrl;
		this.specification = specification;
		this.price = price;
		this.prdNum = prdNum;
		this.prdId = prdId;
		this.prvId = prvId;
		this.grouponId = grouponId;
		this.dutyfreeId = dutyfreeId;
		this.currency = currency;
		this.currencySymbol = currencySymbol;
		this.status = status;
		this.prdStatus = prdStatus;
		this.stock = stock;
		this.isReagentChem = isReagentChem;
		this.structureImg = structureImg;
	}
	public int getPrdNum() {
		return prdNum;
	}

	/**
	 * No range check, so zero or negative quantities are stored as given.
	 */
	public void setPrdNum(int prdNum) {
		this.prdNum = prdNum;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getPrdId() {
		return prdId;
	}

	public void setPrdId(String prdId) {
		this.prdId = prdId;
	}

	public String getPrvId() {
		return prvId;
	}

	public void setPrvId(String prvId) {
		this.prvId = prvId;
	}

	public String getGrouponId() {
		return grouponId;
	}

	public void setGrouponId(String grouponId) {
		this.grouponId = grouponId;
	}

	public String getDutyfreeId() {
		return dutyfreeId;
	}

	public void setDutyfreeId(String dutyfreeId) {
		this.dutyfreeId = dutyfreeId;
	}

	public String getDutyfreeName() {
		return dutyfreeName;
	}

	public void setDutyfreeName(String dutyfreeName) {
		this.dutyfreeName = dutyfreeName;
	}

	public String getGrouponName() {
		return grouponName;
	}

	public void setGrouponName(String grouponName) {
		this.grouponName = grouponName;
	}

	public String getPrdName() {
		return prdName;
	}

	public void setPrdName(String prdName) {
		this.prdName = prdName;
	}

	public String getPrdNameEnglish() {
		return prdNameEnglish;
	}

	public void setPrdNameEnglish(String prdNameEnglish) {
		this.prdNameEnglish = prdNameEnglish;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * Stored as given; no rounding or sign check is applied.
	 */
	public void setPrice(double price) {
		this.price = price;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}
	public int getStatus() {
		return status;
	}

	/**
	 * Any int is accepted, though the field's comment lists only 0 and 1.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	public int getPrdStatus() {
		return prdStatus;
	}

	public void setPrdStatus(int prdStatus) {
		this.prdStatus = prdStatus;
	}
	public int getStock() {
		return stock;
	}

	/**
	 * Stock is stored as given, with no check against prdNum.
	 */
	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getIsReagentChem() {
		return isReagentChem;
	}

	public void setIsReagentChem(int isReagentChem) {
		this.isReagentChem = isReagentChem;
	}

	public String getStructureImg() {
		return structureImg;
	}

	public void setStructureImg(String structureImg) {
		this.structureImg = structureImg;
	}
}
