/*
 * Holds a paged list of SecondCate entries, each carrying its own list of ThirdCate entries; both
 * nested types are Serializable, and every paging value is a String.
 */
package com.miroria.customer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassifyModel {

	public ArrayList<SecondCate> categoryList = new ArrayList<ClassifyModel.SecondCate>();

	public String pageNum;

	public String pageSize;

	public String totalNum;

	public String version;

	public static class SecondCate implements Serializable {

		public String level;

		public ArrayList<ThirdCate> categoryList = new ArrayList<ClassifyModel.ThirdCate>();

		public String name;

		public String parentId;

		public String id;

		/**
		 * The only boolean field; it reads false when unset.
		 */
		public boolean isOpen;
	}

	public static class ThirdCate implements Serializable {

		public String id;

		public String level;

		public String name;

		public String parentId;

	}

}
