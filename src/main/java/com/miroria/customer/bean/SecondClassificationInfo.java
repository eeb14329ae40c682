/*
 * Wraps a result and a version-only data body; Category holds a category's id, parent id, name and
 * level.
 */
package com.miroria.customer.bean;

public class SecondClassificationInfo {
	
	public String result;
	public DataBody data;
	
	public static class DataBody {
		public String version;
		
	}
	
	public static class Category {
		public String id;
		public String parentId;
		public String name;
		public String level;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
