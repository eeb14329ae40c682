/*
 * Carries one cart line for placing an order: cart, user, provider, product, group-buy and
 * duty-free ids, plus quantity and sale type. All eight values arrive through the constructor and
 * are read or replaced through plain getters and setters. Every field, quantity included, is a
 * string, so counts are neither validated nor parsed here.
 */
package com.miroria.customer.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable{
    private String id; //购物车id ids
    private String usrId; //用户id
    private String prdNum; //数量
    private String prvId; //供应商id
    private String prdId; //产品id
    private String saleType; //商品销售类型 0:默认，1：促销，2：团购，3：奖励:
    private String grouponId; //团购 促销 奖励ID等
    private String dutyfreeId; //商品免税id  official:免税
    
    /**
     * Arguments are positional and all strings, so swapping two of them compiles but stores values
     * in the wrong fields.
     */
    public OrderInfo(String id, String usrId, String prdNum, String prvId,
			String prdId, String saleType, String grouponId, String dutyfreeId) {
		super();
		this.id = id;
		this.usrId = usrId;
		this.prdNum = prdNum;
		this.prvId = prvId;
		this.prdId = prdId;
		this.saleType = saleType;
		this.grouponId = grouponId;
		this.dutyfreeId = dutyfreeId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsrId() {
		return usrId;
	}
	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}
	public String getPrdNum() {
		return prdNum;
	}
	public void setPrdNum(String prdNum) {
		this.prdNum = prdNum;
	}
	public String getPrvId() {
		return prvId;
	}
	public void setPrvId(String prvId) {
		this.prvId = prvId;
	}
	public String getPrdId() {
		return prdId;
	}
	public void setPrdId(String prdId) {
		this.prdId = prdId;
	}
	public String getSaleType() {
		return saleType;
	}
	public void setSaleType(String saleType) {
		this.saleType = saleType;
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
}
