/*
 * Holds one page of products, reusing ProductBeanInfo.ProductBean, with an EasyBuyInfo header and
 * a ProductProvider contact record; paging counts are ints, and productList starts empty.
 */
package com.miroria.customer.bean;

import java.util.ArrayList;

public class EasyBuyDetailInfo {

	public int pageNum;

	public int pageSize;

	public ArrayList<ProductBeanInfo.ProductBean> productList = new ArrayList<ProductBeanInfo.ProductBean>();

	public EasyBuyInfo easybuy;

	public int totalNum;

	public ProductProvider provider;

	public static class EasyBuyInfo {

		public String imgUrl;

		public String createTime;

		public String brandName;

		public String name;

		public String id;

		public String brandId;
	}

	public static class ProductProvider {

		public String telephone;

		public String contact;

		public String name;

		public String email;

		public String id;
	}
}
