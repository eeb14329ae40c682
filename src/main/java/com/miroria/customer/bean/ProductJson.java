package com.miroria.customer.bean;

public class ProductJson {

	/** 供应商ID */
	public String prvId;

	/** 商品数量 */
	public String prodCount;
	/** 备注 */
	public String remark;
	/** 团购商品ID */
	public String grouponId;
	/** 团购数量 */
	public String grouponCount;
	/** 免税ID */
	public String dutyfreeId;

	/**
	 * type is an int, while every other field, including the counts, is a String.
	 */
	public int type;
}
