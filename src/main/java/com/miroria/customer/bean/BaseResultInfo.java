/*
 * One reply shape for several small actions; each action fills only the field that concerns it.
 */
package com.miroria.customer.bean;

/**
 * 收藏、取消收藏、加入购物车、反馈的返回
 */
public class BaseResultInfo extends BaseCallResult<BaseResultInfo.DataBean> {

	public static class DataBean {

		/** 新增收藏的id，取消收藏时使用 */
		public String favorite;

		/** 加入购物车后的商品总数 */
		public int totalCount;
	}
}
