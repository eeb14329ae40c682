/*
 * Builds request payloads from plain arguments, either as ordered lists of Apache NameValuePair
 * form fields or as org.json JSONObject bodies. Every method is static and creates a fresh
 * container per call. The JSON builders follow one of two failure styles: some return null when a
 * put throws JSONException, others print the error and return the object as filled so far. Integer
 * ids are mostly turned into strings with uid + "", so they serialize as JSON strings such as
 * "42".
 */
package com.miroria.customer.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostDate {

	/**
	 * Field order in the returned list follows the add calls, since ArrayList keeps insertion
	 * order. A null argument still yields a pair, with a null value.
	 */
	public static List<NameValuePair> buildRegisterParams(String name,
			String pass, String mail, String status, String notify) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("pass", pass));
		params.add(new BasicNameValuePair("mail", mail));
		params.add(new BasicNameValuePair("status", status));
		params.add(new BasicNameValuePair("notify", notify));
		return params;
	}

	/**
	 * Nests the invite code three levels deep beside the flat keys. For example, "ab12" becomes
	 * {"field_invitecode":{"und":[{"value":"ab12"}]}}. In org.json, putting a null value removes
	 * the key, so null arguments are simply absent from the result.
	 */
	public static JSONObject buildRegisterJson(String invitecode, String name,
			String pass, String mail, String status, String notify) {
		JSONObject params = new JSONObject();
		JSONObject field_invitecodeJson = new JSONObject();

		try {
			JSONObject temp = new JSONObject();
			temp.put("value", invitecode);
			JSONArray temParams = new JSONArray();
			temParams.put(temp);

			field_invitecodeJson.put("und", temParams);
			params.put("field_invitecode", field_invitecodeJson);
			params.put("name", name);
			params.put("pass", pass);
			params.put("mail", mail);
			params.put("status", status);
			params.put("notify", notify);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Two form fields, username then password, in that order.
	 */
	public static List<NameValuePair> buildLoginParams(String username,
			String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		return params;
	}

	/**
	 * Returns null instead of a partial object if either put throws, so callers need a null check.
	 */
	public static JSONObject buildLoginJson(String username, String password) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("username", username);
			json.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * userId + "" turns the int into text; for example, 7 becomes {"userId":"7"}.
	 */
	public static JSONObject buildUserIdJson(int userId) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("userId", userId + "");
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	public static JSONObject buildNameJson(String userName) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("name", userName);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * userNum and orderNo go under the keys usernum and order_no. amount is passed through as
	 * given, with no number formatting.
	 */
	public static List<NameValuePair> buildPaymentParams(String uid,
			String userNum, String orderNo, String amount) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("usernum", userNum));
		params.add(new BasicNameValuePair("order_no", orderNo));
		params.add(new BasicNameValuePair("amount", amount));
		return params;
	}

	/**
	 * Unlike buildUidOnlyJson, this never returns null. A JSONException is printed and the object
	 * is returned as built.
	 */
	public static JSONObject buildUidJson(String uid) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Stores cardNum under the key "card", whereas buildBankCardJson uses "cardNum" for an
	 * argument of the same name.
	 */
	public static JSONObject buildBindCardJson(String uid, String cardNum,
			String name, String phone) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("name", name);
			json.put("card", cardNum);
			json.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static JSONObject buildBankCardJson(String uid, String name,
			String cardNum, String bank) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("name", name);
			json.put("cardNum", cardNum);
			json.put("bank", bank);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Uses the same uid key as buildUidJson, but takes an int and converts it to text first.
	 * Returns null on JSONException.
	 */
	public static JSONObject buildUidJsonFromInt(int uid) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("uid", uid + "");
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;

	}

	public static JSONObject buildUidOnlyJson(String uid) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * Returns null if the put throws, unlike buildPhoneOnlyJson, which returns the object anyway.
	 */
	public static JSONObject buildPhoneJson(String phone) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * Both keys go into one object; null is returned if either put throws.
	 */
	public static JSONObject buildPhoneCodeJson(String phone, String code) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("phone", phone);
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * The phone argument goes under the key "mobile", not "phone".
	 */
	public static JSONObject buildMobileFlagJson(String phone, String flag) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("mobile", phone);
			json.put("flag", flag);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	public static JSONObject buildPhoneOnlyJson(String phone) {
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Same body as buildPhoneOnlyJson: a single "phone" key, returned even if the put fails.
	 */
	public static JSONObject buildPhoneNoticeJson(String phone) {
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Each of the six arguments maps to a key of its own name. So cardNo and cardNum, and phone
	 * and mobile, travel as separate keys.
	 */
	public static JSONObject buildBindCardFullJson(String uid, String cardNum,
			String name, String phone, String cardNo, String mobile) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("name", name);
			json.put("cardNo", cardNo);
			json.put("phone", phone);
			json.put("cardNum", cardNum);
			json.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Wraps the given text as one string value under "body"; it is not parsed as JSON.
	 */
	public static JSONObject buildBodyJson(String body) {
		JSONObject json = new JSONObject();
		try {
			json.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The int uid becomes a string field; for example, 42 gives uid=42, followed by product_id.
	 */
	public static List<NameValuePair> buildProductListParams(int uid,
			String productId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid + ""));
		params.add(new BasicNameValuePair("product_id", productId));
		return params;

	}

	/**
	 * uid is written as text and productId under product_id. Returns null on JSONException.
	 */
	public static JSONObject buildMailProductJson(int uid, String mail,
			String productId) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("uid", uid + "");
			json.put("mail", mail);
			json.put("product_id", productId);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * Two ordered form fields: uid converted to text, then nid as given.
	 */
	public static List<NameValuePair> buildNidParams(int uid, String nid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid + ""));
		params.add(new BasicNameValuePair("nid", nid));
		return params;
	}

	/**
	 * The only builder here that stores uid as a JSON number, e.g. {"uid":42} rather than
	 * {"uid":"42"}.
	 */
	public static JSONObject buildPersonEndJson(int uid, String personend) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("personend", personend);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}

}
