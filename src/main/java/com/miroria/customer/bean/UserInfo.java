/*
 * Login and token-refresh response: its own envelope, followed by data that wraps the signed-in
 * user.
 */
package com.miroria.customer.bean;

/**
 * 登录、刷新token的返回：用户信息
 * 
 * Same envelope names as BaseCallResult, but errCode is read as a number here (2022 sends the
 * user to the organisation's registration), so this class keeps its own fields.
 */
public class UserInfo {

	private String result;

	/**
	 * Numeric here, so a check against 2022 is integer equality and not string matching.
	 */
	private int errCode;

	private String errMsg;

	/**
	 * Null when the answer carries no data; read it only after a successful result.
	 */
	private DataBean data;

	public String getResult() {
		return result;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {

		/**
		 * The user sits one level below data, so readers go through data first and then user.
		 */
		private UserBean user;

		public UserBean getUser() {
			return user;
		}

		public static class UserBean {
			private String id;
			private String token;
			/** 用户类型 */
			private int type;
			private String realName;
			/** 所属单位id，"0"或""表示尚未完善单位信息 */
			private String orgId;

			public String getId() {
				return id;
			}

			public String getToken() {
				return token;
			}

			public int getType() {
				return type;
			}

			public String getRealName() {
				return realName;
			}

			/**
			 * Text, so both "0" and "" have to be compared to detect a missing organisation; a
			 * null orgId matches neither.
			 */
			public String getOrgId() {
				return orgId;
			}
		}
	}
}
