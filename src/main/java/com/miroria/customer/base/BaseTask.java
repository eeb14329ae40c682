/*
 * Abstract HTTP helper that sends a Volley StringRequest built from name-value pairs and passes
 * the text reply to a subclass through onResult. execute uses GET only when the method string is
 * exactly "GET"; anything else, null or empty included, becomes a form POST. Both variants send
 * Accept: application/json and an X-CSRF-Token from Contants.getMTOKEN, and are queued through
 * Requestmanager. A non-empty body gives RESULT_SUCCESS (2); an empty body or any Volley error
 * gives RESULT_FAILURE (0) with null text.
 */
package com.miroria.customer.base;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.http.Requestmanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class BaseTask {

	/**
	 * Status codes passed to onResult. execute picks the HTTP method by comparing the method
	 * string with "GET", case-sensitively.
	 */
	public static final int RESULT_SUCCESS = 2;
	public static final int RESULT_FAILURE = 0;

	private String url;
	private List<NameValuePair> paramList;
	private String method;
	/**
	 * Rebuilt on each POST execute and read later by Volley through getParams, which form-encodes
	 * it into the body when the request is sent.
	 */
	private HashMap<String, String> params;
	private Context context;
	private boolean enabled;

	public static final int METHOD_POST = 1;

	public BaseTask(Context context, String url, List<NameValuePair> paramList, String method) {
		this.url = url;
		this.paramList = paramList;
		this.method = method;
		this.context = context;

	}
	public BaseTask(boolean enabled,Context context, String url, List<NameValuePair> paramList, String method) {
		this.url = url;
		this.paramList = paramList;
		this.method = method;
		this.context = context;
		this.enabled = enabled;

	}
	public void execute() {

		// only support "GET" or "POST" request method
		if (TextUtils.isEmpty(method) || !method.equals("GET")) {
			// POST request
			// paramList must be non-null on this path. With duplicate names, only the last value
			// is kept.
			params = new HashMap<String, String>(paramList.size());

			for (NameValuePair nameValuePair : paramList) {
				params.put(nameValuePair.getName(), nameValuePair.getValue());
			}

			// getHeaders runs when Volley sends the request, so the token is read at that moment,
			// not at execute.
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url, createSuccessListener(), createErrorListener()) {

				@Override
				public Map<String, String> getParams() {
					return params;
				}

				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("X-CSRF-Token", Contants.getMTOKEN(context));
					if (enabled) {

					}
					return headers;
				}
			};
			Requestmanager.addRequest(stringRequest, this.context);
		} else {
			// GET request
			String newUrl = buildUrl(url, paramList);
			// Parameters go into the query string built by buildUrl.
			StringRequest stringRequest = new StringRequest(Request.Method.GET, newUrl, createSuccessListener(),
					createErrorListener()) {

				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json; charset=UTF-8");
					headers.put("X-CSRF-Token", Contants.getMTOKEN(context));
					if (enabled) {

					}
					return headers;
				}
			};

			Requestmanager.addRequest(stringRequest, context);
		}
	}

	// build the whole url with get request method
	private String buildUrl(String url, List<NameValuePair> paramList) {
		// A null list leaves url unchanged. Otherwise the pairs are form-encoded in UTF-8 after
		// "?", so "/list" with (page,1),(q,a b) gives "/list?page=1&q=a+b", and an empty list
		// yields "/list?".
		if (paramList != null) {
			String urlParam = URLEncodedUtils.format(paramList, "UTF-8");
			StringBuffer buffer = new StringBuffer();
			buffer.append(url);
			buffer.append("?");
			buffer.append(urlParam);
			url = buffer.toString();
		}
		return url;
	}

	/**
	 * Every Volley failure, such as a timeout, error status or lost connection, becomes
	 * RESULT_FAILURE with null text; the error object is not passed on.
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onResult(null, RESULT_FAILURE);
			}
		};
	}

	private Response.Listener<String> createSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			public void handleResponse(String response) {
				// A null or empty body counts as failure, so RESULT_SUCCESS always comes with
				// non-empty text.
				if (!TextUtils.isEmpty(response)) {
					onResult(response, RESULT_SUCCESS);
				} else {
					onResult(null, RESULT_FAILURE);
				}
			}
		};
	}


	/**
	 * Called on Volley's delivery thread, the main thread by default, with the body text or null.
	 */
	protected abstract void onResult(String results, int status);
}
