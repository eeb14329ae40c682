/*
 * Abstract Volley helper for JSON APIs: it sends a JSONObject body and passes the reply, an object
 * or an array, to a subclass as text through onResult with a status code. Both constructors copy a
 * saved token from ShareHelper into the static Contants.MTOKEN when one exists. The POST, PUT and
 * array requests send that token as X-CSRF-Token when they go out. execute maps exactly "GET" to a
 * GET with no body and no token header, exactly "PUT" to PUT, and anything else, null included, to
 * POST. executeForArray always POSTs and parses the reply as a JSONArray.
 */
package com.miroria.customer.base;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.http.Requestmanager;
import com.miroria.customer.verify.ShareHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask1 {

	public static final int RESULT_SUCCESS = 2;
	/**
	 * Only RESULT_SUCCESS is visible to subclasses; the other codes are private and reach onResult
	 * only as plain int values.
	 */
	private static final int RESULT_UNKNOWN = 3;
	private static final int RESULT_EMPTY = 10;
	private static final int ERROR_NETWORK = 11;
	private static final int ERROR_SERVER = 12;
	private static final int ERROR_AUTH = 13;
	private static final int ERROR_PARSE = 14;
	private static final int ERROR_NO_CONNECTION = 15;
	private static final int ERROR_TIMEOUT = 16;

	private String url;
	private String method;
	private HashMap<String, String> headers;
	private Context context;
	/**
	 * Sent as the JSON body for POST and PUT and ignored for GET. executeForArray calls toString
	 * on it, so it must be non-null there.
	 */
	JSONObject requestBody;
	private String responseTag;
	private boolean enabled;

	public BaseTask1(Context context, String url, JSONObject requestBody, String method) {
		this.url = url;
		this.requestBody = requestBody;
		this.method = method;
		this.context = context;
		// Refreshes the shared static token on each construction; a missing saved token leaves the
		// previous value in place.
		if (ShareHelper.getToken(context) != null) {
			Contants.MTOKEN = ShareHelper.getToken(context);
		}
	}

	public BaseTask1(boolean enabled,Context context, String url, JSONObject requestBody, String method) {
		this.url = url;
		this.requestBody = requestBody;
		this.method = method;
		this.context = context;
		this.enabled = enabled;
		if (ShareHelper.getToken(context) != null) {
			Contants.MTOKEN = ShareHelper.getToken(context);
		}
	}

	public String getMethod() {
		return method;
	}

	public void execute() {

		// supports "GET", "PUT" and "POST" (default) request methods
		if (TextUtils.isEmpty(method) || !method.equals("GET")) {

			// Matched case-sensitively, so "put" falls through to POST.
			if (!TextUtils.isEmpty(method) && method.equals("PUT")) {

				// JsonObjectRequest serialises requestBody as the body; a null body sends none.
				JsonObjectRequest objectRequestPUT = new JsonObjectRequest(Request.Method.PUT, url, requestBody,
						createObjectListener(), createErrorListener()) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						HashMap<String, String> headers = new HashMap<String, String>();
						// Built when Volley sends the request, so it carries whatever the static
						// token holds at that moment.
						headers.put("X-CSRF-Token", Contants.MTOKEN);
						headers.put("Accept", "application/json");
						if (enabled) {

						}
						return headers;
					}

				};
				Requestmanager.addRequest(objectRequestPUT, this.context);

			} else {
				JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
						createObjectListener(), createErrorListener()) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("X-CSRF-Token", Contants.MTOKEN);
						headers.put("Accept", "application/json");
						if (enabled) {

						}
						return headers;
					}

				};
				Requestmanager.addRequest(objectRequest, this.context);
			}
		} else {
			// GET request
			JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, this.url, null,
					createObjectListener(), createErrorListener()) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json; charset=UTF-8");
					if (enabled) {

					}
					return headers;
				}
			};
			Requestmanager.addRequest(objectRequest, context);

		}

	}

	public void executeForArray() {
		// A raw JsonRequest is extended so a JSON object body can be posted while the reply is
		// parsed as a JSONArray.
		JsonRequest<JSONArray> jsonRequest = new JsonRequest<JSONArray>(Request.Method.POST, this.url,
				this.requestBody.toString(), createArrayListener(), createErrorListener()) {

			@Override
			protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
				Response<JSONArray> result;
				try {
					// Decodes the bytes with the charset taken from the response headers. A bad
					// encoding or malformed JSON becomes a ParseError, which goes to the error
					// listener.
					String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
					// parseCacheHeaders lets Volley cache the reply according to its HTTP cache
					// headers.
					result = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					result = Response.error(new ParseError(e));
				} catch (JSONException je) {
					result = Response.error(new ParseError(je));
				}
				return result;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("X-CSRF-Token", Contants.MTOKEN);
				headers.put("Accept", "application/json");
				if (enabled) {

				}
				return headers;
			}
		};

		Requestmanager.addRequest(jsonRequest, context);
	}

	/**
	 * Appends only the "name" field, as is, so "/s" with {"name":"tea"} gives "/s?name=tea". If
	 * the field is missing, the stack trace is printed and "/s?" is returned.
	 */
	private String buildUrl(String url, JSONObject requestBody) {
		if (requestBody != null) {

			StringBuffer buffer = new StringBuffer();
			buffer.append(url);
			buffer.append("?");
			try {
				buffer.append("name=" + requestBody.getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			url = buffer.toString();
		}
		return url;
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The instanceof checks run in this order and the first match wins, each passing
				// the error message, which may be null. An error of none of these types produces
				// no onResult call.
				if (error instanceof NetworkError) {
					onResult(error.getMessage(), ERROR_NETWORK);
				} else if (error instanceof ServerError) {
					onResult(error.getMessage(), ERROR_SERVER);
				} else if (error instanceof AuthFailureError) {
					onResult(error.getMessage(), ERROR_AUTH);
				} else if (error instanceof ParseError) {
					onResult(error.getMessage(), ERROR_PARSE);
				} else if (error instanceof NoConnectionError) {
					onResult(error.getMessage(), ERROR_NO_CONNECTION);
				} else if (error instanceof TimeoutError) {
					onResult(error.getMessage(), ERROR_TIMEOUT);
				}

			}
		};
	}

	private Response.Listener<JSONObject> createObjectListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				handleResponse(response);
			}

			public void handleResponse(JSONObject response) {
				try {
					// A parsed object's text is at least "{}", so an empty object still reports
					// RESULT_SUCCESS with "{}".
					if (!TextUtils.isEmpty(response.toString())) {
						onResult(response.toString(), RESULT_SUCCESS);
					} else {
						onResult(null, RESULT_EMPTY);
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		};
	}

	private Response.Listener<JSONArray> createArrayListener() {
		return new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				handleResponse(response);
			}

			public void handleResponse(JSONArray response) {
				try {
					// An empty array arrives as "[]" and is reported as success.
					if (!TextUtils.isEmpty(response.toString())) {
						onResult(response.toString(), RESULT_SUCCESS);
					} else {
						onResult(null, RESULT_EMPTY);
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		};
	}

	/**
	 * Receives JSON text with RESULT_SUCCESS, or the Volley error message (possibly null) with one
	 * of the error codes.
	 */
	protected abstract void onResult(String results, int status);
}
