/*
 * Top-level categories in the second-level response's record, with no result envelope around them.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 一级分类
 */
public class FirstCateInfo {

	private List<SecondClassificationInfo.Category> categoryList;

	public List<SecondClassificationInfo.Category> getCategoryList() {
		return categoryList;
	}
}
