/*
 * Stand-in for the shop's server API: a small working replacement of what the app calls under
 * Contants.APPBASE_URL (the Retrofit services in interfaces/, the Volley tasks' SEND_MSG, MSG_VERY
 * and CS_LOGIN, the captcha, images, pages and the APK download). It runs in-process on a free
 * loopback port with the JDK's HTTP server and answers from ShopState, which the requests change.
 *
 * Use: ShopServer.shared() starts one per JVM (Contants.APPBASE_URL is read once per class loader)
 * and sets the system property miroria.appbase.url to its base URL; call it before the app's
 * classes load, and reset() to reseed the state between tests. new ShopServer().start() runs a
 * separate one.
 */
package com.miroria.shopserver;

import static com.miroria.shopserver.ShopState.d;
import static com.miroria.shopserver.ShopState.i;
import static com.miroria.shopserver.ShopState.s;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ShopServer {

	/** System property Contants.APPBASE_URL is taken from. */
	public static final String URL_PROPERTY = "miroria.appbase.url";

	private static ShopServer shared;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private ShopState state = ShopState.load();
	private final Set<String> failing = new HashSet<>();
	private String base;

	/** The JVM's one stand-in, started on first use; sets miroria.appbase.url to its base URL. */
	public static synchronized ShopServer shared() throws IOException {
		if (shared == null) {
			shared = new ShopServer();
			shared.start();
		}
		System.setProperty(URL_PROPERTY, shared.base);
		return shared;
	}

	/** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:41234/api/. */
	public synchronized String start() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/", this::handle);
		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		// Started from a daemon thread, whose daemon flag the server's dispatcher thread inherits,
		// so the JVM can exit while the server still runs.
		Thread starter = new Thread(http::start, "shop-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
		base = "http://" + host + ":" + http.getAddress().getPort() + "/api/";
		return base;
	}

	public String baseUrl() {
		return base;
	}

	public synchronized ShopState state() {
		return state;
	}

	/** Drops what requests changed and seeds the state again. */
	public synchronized void reset() {
		state = ShopState.load();
		failing.clear();
	}

	/** Drops each request for the path (e.g. prod/list) unanswered, as a lost network does, until set back or reset(). */
	public synchronized void setFailing(String path, boolean fails) {
		if (fails) failing.add(path);
		else failing.remove(path);
	}

	// ------------------------------------------------------------------ HTTP

	/** One request: its path under /api/, its parameters from the query, form, multipart or JSON body. */
	static final class Req {
		String path;
		final Map<String, String> params = new HashMap<>();
		final Map<String, Object[]> files = new HashMap<>();
		JsonObject json;
		String range;

		String get(String key) {
			String v = params.get(key);
			return v == null || "null".equals(v.trim()) ? "" : v.trim();
		}

		int num(String key, int fallback) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	/** A non-JSON answer. */
	static final class Res {
		int code = 200;
		String type;
		byte[] body;
		String contentRange;

		Res(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** A 404 answer of the type with the text. */
	static Res notFound(String type, String text) {
		Res missing = new Res(type, text.getBytes(StandardCharsets.UTF_8));
		missing.code = 404;
		return missing;
	}

	/** Thrown to answer at once, e.g. NOLOGIN or ERR. */
	static final class Answer extends RuntimeException {
		final Object body;

		Answer(Object body) {
			super(null, null, false, false);
			this.body = body;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req r = parse(ex);
			Object answer;
			synchronized (this) {
				if (failing.contains(r.path)) {
					// The connection drops before the promised byte, as a lost network fails a request.
					ex.sendResponseHeaders(200, 1);
					return;
				}
				try {
					answer = route(r);
				} catch (Answer a) {
					answer = a.body;
				}
			}
			Res res = answer instanceof Res ? (Res) answer
					: new Res("application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", res.type);
			if (res.contentRange != null) ex.getResponseHeaders().set("Content-Range", res.contentRange);
			ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
			ex.getResponseBody().write(res.body);
		} catch (RuntimeException | IOException e) {
			byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, msg.length);
			ex.getResponseBody().write(msg);
		} finally {
			ex.close();
		}
	}

	private Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		String path = ex.getRequestURI().getRawPath();
		path = path.startsWith("/api/") ? path.substring(5) : path;
		while (path.startsWith("/")) path = path.substring(1);
		r.path = path;
		r.range = ex.getRequestHeaders().getFirst("Range");
		form(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String header = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String type = header.toLowerCase(Locale.ROOT);
		if (body.length == 0) return r;
		if (type.startsWith("multipart/")) {
			// The boundary is matched as sent, in its own case.
			multipart(body, header.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
		} else if (type.startsWith("application/json") || new String(body, StandardCharsets.UTF_8).trim().startsWith("{")) {
			r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
				if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
			}
		} else {
			form(new String(body, StandardCharsets.UTF_8), r.params);
		}
		return r;
	}

	private static void form(String encoded, Map<String, String> into) throws IOException {
		if (encoded == null) return;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2;
			int headerEnd = indexOf(body, blank, start);
			int next = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd + 4);
			if (next < 0) break;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			Matcher name = NAME.matcher(headers);
			Matcher file = FILENAME.matcher(headers);
			if (name.find()) {
				if (file.find()) {
					r.files.put(name.group(1), new Object[] {file.group(1), content});
				} else {
					r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ routes

	private Object route(Req r) throws IOException {
		String path = r.path;
		if (path.startsWith("pages/") && path.endsWith(".html")) return page(path.substring(6, path.length() - 5));
		if (path.startsWith("upload/")) return upload(path.substring(7));
		if (path.startsWith("download/") && path.endsWith(".apk")) return apk(r);
		if (path.matches(".*\\.(png|jpe?g|gif)")) return new Res("image/png", placeholderPng(path));
		switch (path) {
			case "share": return page("share");
			case "captcha": return captcha(r);
			case "login": return login(r.get("mobile"), r.get("password"));
			case "userapi/app_services/userlogin": return login(r.get("username"), r.get("password"));
			case "login/out": user(r).remove("token"); return ok(null);
			case "token/refresh": return ok(m("user", userView(user(r))));
			case "sms/code": return r.json != null ? sendCodeTask(r) : sendCode(r);
			case "rosetta/rest/rose/apkSendResult": return verifyCodeTask(r);
			case "register/basics": return registerBasics(r);
			case "register/perfect": return registerPerfect(r);
			case "register/org": return registerOrgan(r);
			case "change/password": return changePassword(r);
			case "area/list": return ok(m("provinceList", provinces()));
			case "organ/list": return ok(m("organList", organs(r.get("areaId"))));
			case "version": return version(r);
			case "home": return home(r);
			case "cate/one": return ok(m("categoryList", categories("0", false)));
			case "cate/list": return ok(paged("categoryList", categories(r.get("parentId"), true), 1, "version", "1"));
			case "prod/hot": return ok(m("hotSearch", String.join(";", strings(state.data.getAsJsonArray("hotWords")))));
			case "prod/list": return productList(r);
			case "prod/detail": return productDetail(r);
			case "user/addFavorite": return addFavorite(r);
			case "user/delFavorite": return removeFavorite(r);
			case "user/favorite": return favorites(r);
			case "user/discount": return rebates(r);
			case "store/list": return ok(paged("storeList", stores(state.stores.values()), r.num("pageNum", 1)));
			case "store/detail": return storeDetail(r);
			case "store/1": return storeDutyfree(r);
			case "store/2": return ok(paged("grouponList", groupons(store(r), viewer(r)), r.num("pageNum", 1), "nowTime", now()));
			case "store/3": return ok(paged("productList", products(storeProducts(store(r)), viewer(r)), r.num("pageNum", 1)));
			case "groupon/list": return ok(paged("grouponList", groupons(null, viewer(r)), r.num("pageNum", 1), "nowTime", now()));
			case "groupon/detail": return grouponDetail(r);
			case "dutyfree/list": return ok(paged("dutyfreeList", dutyfrees(running(state.dutyfrees.values(), null)), r.num("pageNum", 1), "nowTime", now()));
			case "dutyfree/detail": return dutyfreeDetail(r);
			case "easybuy/list": return ok(paged("easybuyList", easybuys(state.easybuys.values()), r.num("pageNum", 1)));
			case "easybuy/detail": return easybuyDetail(r);
			case "cart/list": return cartList(r);
			case "cart/count": return ok(m("totalCount", String.valueOf(state.cartCount(s(user(r), "id")))));
			case "cart/add": return addToCart(r);
			case "cart/updatePrdNum": return updateCartQuantity(r);
			case "cart/delete": return deleteCartItems(r);
			case "address/list": return addresses(r);
			case "address/save": return saveAddress(r);
			case "address/delete": return deleteAddress(r);
			case "invoice/add": return addInvoice(r);
			case "order/trade": return orderTrade(r);
			case "order/place": return placeOrder(r);
			case "order/list": return orderList(r);
			case "order/detail": return orderDetail(r);
			case "order/operate": return operateOrder(r);
			case "order/number": return orderNumber(r);
			case "img/upload": return uploadImage(r);
			case "feedback/add": return addFeedback(r);
			default: return notFound("application/json;charset=UTF-8", gson.toJson(err("404", "no such endpoint: " + path)));
		}
	}

	// ------------------------------------------------------------------ envelope and users

	static Map<String, Object> m(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int k = 0; k < keyValues.length; k += 2) map.put((String) keyValues[k], keyValues[k + 1]);
		return map;
	}

	static Map<String, Object> ok(Object data) {
		return m("result", "OK", "errCode", "0", "data", data);
	}

	static Map<String, Object> err(String code, String message) {
		return m("result", "ERR", "errCode", code, "errMsg", message);
	}

	static Answer fail(String message) {
		return new Answer(err("1", message));
	}

	/** The signed-in user named by userId and token, else answers NOLOGIN or TOKEN_INVALID. */
	private JsonObject user(Req r) {
		if (r.get("userId").isEmpty() || r.get("token").isEmpty()) {
			throw new Answer(m("result", "NOLOGIN", "errCode", "401", "errMsg", "请先登录"));
		}
		JsonObject user = state.users.get(r.get("userId"));
		if (user == null || !r.get("token").equals(s(user, "token"))) {
			throw new Answer(m("result", "TOKEN_INVALID", "errCode", "402", "errMsg", "登录已失效，请重新登录"));
		}
		return user;
	}

	/** The signed-in user if the request names one rightly; public answers show their prices. */
	private JsonObject viewer(Req r) {
		JsonObject user = state.users.get(r.get("userId"));
		return user != null && !r.get("token").isEmpty() && r.get("token").equals(s(user, "token")) ? user : null;
	}

	private JsonObject byMobile(String mobile) {
		for (JsonObject u : state.users.values()) {
			if (s(u, "mobile").equals(mobile)) return u;
		}
		return null;
	}

	private Map<String, Object> userView(JsonObject u) {
		return m("id", s(u, "id"), "token", s(u, "token"), "mobile", s(u, "mobile"), "realName", s(u, "realName"),
				"type", i(u, "type"), "orgId", s(u, "orgId"), "orgName", s(state.organs.get(s(u, "orgId")), "name"), "email", s(u, "email"));
	}

	/** Answers login and CS_LOGIN; a user who registered but gave no details gets errCode 2022. */
	private Object login(String mobile, String password) {
		if (mobile.isEmpty() || password.isEmpty()) throw fail("请输入手机号和密码");
		JsonObject u = byMobile(mobile);
		if (u == null) throw new Answer(err("1001", "该手机号尚未注册"));
		if (!password.equals(s(u, "password"))) throw new Answer(err("1002", "用户名或密码错误"));
		if (!u.get("perfected").getAsBoolean()) throw new Answer(err("2022", "请先完善注册信息"));
		u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		return ok(m("user", userView(u)));
	}

	// ------------------------------------------------------------------ SMS, captcha, registration

	private String issueCode(String mobile) {
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		state.smsCodes.put(mobile, code);
		state.smsCounts.merge(mobile, 1, Integer::sum);
		return code;
	}

	/** True when typed is the code last sent to the mobile, which is then spent. */
	private boolean spendCode(String mobile, String typed) {
		if (!typed.equals(state.smsCodes.get(mobile))) return false;
		state.smsCodes.remove(mobile);
		return true;
	}

	private Object sendCode(Req r) {
		String mobile = r.get("mobile");
		if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
		String expected = state.captchas.get(r.get("udid"));
		if (expected == null || !expected.equalsIgnoreCase(r.get("captcha"))) throw fail("图形验证码错误");
		boolean registered = byMobile(mobile) != null;
		if ("1".equals(r.get("type")) && registered) throw fail("该手机号已注册");
		if ("2".equals(r.get("type")) && !registered) throw fail("该手机号尚未注册");
		if (state.smsCounts.getOrDefault(mobile, 0) >= 5) throw fail("请求发送验证码次数超过5次，请明天尝试");
		issueCode(mobile);
		return m("result", "OK", "errCode", "0", "errMsg", "验证码已发送");
	}

	/** SEND_MSG as SendMsgTask posts it: {"phone"} answers {"status"} 200, 518 or 519. */
	private Object sendCodeTask(Req r) {
		String phone = r.get("phone");
		if (!phone.matches("1[3-9]\\d{9}")) return m("status", "518", "msg", "目前只支持大陆用户");
		if (state.smsCounts.getOrDefault(phone, 0) >= 5) return m("status", "519", "msg", "请求发送验证码次数超过5次");
		issueCode(phone);
		return m("status", "200", "msg", "验证码已发送");
	}

	/** MSG_VERY as VerifyMsgTask posts it: {"phone","code"} answers {"status"} 200 or 520. */
	private Object verifyCodeTask(Req r) {
		if (!spendCode(r.get("phone"), r.get("code"))) return m("status", "520", "msg", "验证码错误");
		return m("status", "200", "msg", "验证成功");
	}

	private Object registerBasics(Req r) {
		String mobile = r.get("mobile");
		String password = r.get("password");
		if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
		if (byMobile(mobile) != null) throw fail("该手机号已注册");
		if (password.length() < 6 || password.length() > 20) throw fail("密码应为6-20位");
		if (!spendCode(mobile, r.get("smsCode"))) throw fail("短信验证码错误");
		JsonObject u = new JsonObject();
		u.addProperty("id", state.newId());
		u.addProperty("mobile", mobile);
		u.addProperty("password", password);
		u.addProperty("orgId", "0");
		u.addProperty("type", "0");
		u.addProperty("perfected", false);
		state.users.put(s(u, "id"), u);
		return ok(null);
	}

	private JsonObject registered(Req r) {
		JsonObject u = byMobile(r.get("mobile"));
		if (u == null) throw fail("请先注册手机号");
		if (!state.cities.containsKey(r.get("areaId"))) throw fail("请选择所在区域");
		return u;
	}

	private JsonObject newOrgan(String name, String areaId) {
		JsonObject organ = new JsonObject();
		organ.addProperty("id", state.newId());
		organ.addProperty("name", name);
		organ.addProperty("areaId", areaId);
		organ.add("discounts", new JsonArray());
		state.organs.put(s(organ, "id"), organ);
		return organ;
	}

	/** Personal details; an organisation typed in ("其他", orgId 0) is added to the list. */
	private Object registerPerfect(Req r) {
		JsonObject u = registered(r);
		if (r.get("realName").isEmpty()) throw fail("请填写真实姓名");
		String orgId = r.get("orgId");
		if (orgId.isEmpty() || "0".equals(orgId)) {
			if (r.get("orgName").isEmpty()) throw fail("请填写单位名称");
			orgId = s(newOrgan(r.get("orgName"), r.get("areaId")), "id");
		} else if (!state.organs.containsKey(orgId)) {
			throw fail("请选择单位");
		}
		for (String key : new String[] {"realName", "areaId", "department", "labName", "email", "mentorName", "mentorPhone", "referrer", "approvalCode"}) {
			u.addProperty(key, r.get(key));
		}
		u.addProperty("type", r.num("type", 0));
		u.addProperty("orgId", orgId);
		u.addProperty("perfected", true);
		return ok(null);
	}

	/** An organisation account: its licence image is stored and the organisation waits for review. */
	private Object registerOrgan(Req r) {
		JsonObject u = registered(r);
		if (r.get("orgName").isEmpty()) throw fail("单位名称不能为空");
		JsonObject organ = newOrgan(r.get("orgName"), r.get("areaId"));
		organ.addProperty("type", r.get("orgType"));
		organ.addProperty("referrer", r.get("referrer"));
		organ.addProperty("status", "pending");
		Object[] licence = r.files.get("license");
		if (licence != null) organ.addProperty("licenseUrl", saveUpload((String) licence[0], (byte[]) licence[1]));
		u.addProperty("orgId", s(organ, "id"));
		u.addProperty("type", r.num("orgType", 0));
		u.addProperty("perfected", true);
		return ok(null);
	}

	private Object changePassword(Req r) {
		JsonObject u = user(r);
		if (!r.get("oldPassword").equals(s(u, "password"))) throw fail("原密码错误");
		String password = r.get("newPassword");
		if (password.length() < 6 || password.length() > 20) throw fail("新密码应为6-20位");
		if (!spendCode(s(u, "mobile"), r.get("verifyCode"))) throw fail("短信验证码错误");
		u.addProperty("password", password);
		return ok(null);
	}

	private List<Object> provinces() {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : state.data.getAsJsonArray("provinces")) {
			JsonObject province = e.getAsJsonObject();
			List<Object> cities = new ArrayList<>();
			for (JsonElement c : province.getAsJsonArray("cities")) cities.add(m("id", s(c.getAsJsonObject(), "id"), "name", s(c.getAsJsonObject(), "name")));
			list.add(m("id", s(province, "id"), "name", s(province, "name"), "cityList", cities));
		}
		return list;
	}

	private List<Object> organs(String areaId) {
		List<Object> list = new ArrayList<>();
		for (JsonObject o : state.organs.values()) {
			if (s(o, "areaId").equals(areaId)) list.add(m("id", s(o, "id"), "name", s(o, "name"), "areaId", areaId));
		}
		return list;
	}

	/** isUpdate is 1 when the stored version is newer than the app's ver. */
	private Object version(Req r) {
		JsonObject v = state.data.getAsJsonObject("version");
		boolean newer = compareVersions(s(v, "version"), r.get("ver")) > 0;
		return ok(m("isUpdate", newer ? 1 : 0, "isForceUpdate", newer ? i(v, "force") : 0, "appVersion", s(v, "version"),
				"appSize", String.format(Locale.ROOT, "%.2fM", i(v, "apkSize") / 1048576.0),
				"downloadUrl", base + "download/Miroria_Android_" + s(v, "version") + ".apk", "updateInfos", v.get("notes")));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int diff = part(x, k) - part(y, k);
			if (diff != 0) return diff;
		}
		return 0;
	}

	private static int part(String[] parts, int k) {
		try {
			return k < parts.length ? Integer.parseInt(parts[k].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ catalogue views

	private long now() {
		return System.currentTimeMillis();
	}

	private String img(String kind, String id) {
		return base + "img/" + kind + "/" + id + ".png";
	}

	private String html(String text) {
		return text.replace("{base}", base);
	}

	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	/** The price a viewer pays: the exclusive price signed in, the public price signed out. */
	private static String viewerPrice(JsonObject p, JsonObject viewer) {
		return money(d(p, viewer != null ? "discountPrice" : "openPrice"));
	}

	private Map<String, Object> productItem(JsonObject p, JsonObject viewer) {
		String id = s(p, "id");
		JsonObject groupon = state.grouponOf(id);
		JsonObject dutyfree = state.dutyfreeOf(id);
		boolean chem = "1".equals(s(p, "isReagentChem"));
		return m("id", id, "prdId", id, "name", s(p, "name"), "prdName", s(p, "name"), "nameEnglish", s(p, "nameEnglish"),
				"code", s(p, "code"), "brandId", s(p, "brandId"), "brandName", s(p, "brandName"), "imgUrl", img("product", id),
				"imgThumbnails", img("product", id), "structureImg", chem ? img("structure", id) : "", "specification", s(p, "specification"),
				"casNo", s(p, "casNo"), "symbol", dutyfree != null ? s(p, "symbol") : "¥", "initPrice", money(d(p, "initPrice")),
				"openPrice", money(d(p, "openPrice")), "discountPrice", money(d(p, "discountPrice")), "priPrice", viewerPrice(p, viewer),
				"showPrice", viewerPrice(p, viewer), "groupPrice", groupon != null ? money(d(p, "groupPrice")) : "",
				"grouponId", groupon != null ? s(groupon, "id") : "", "dutyfreePrice", dutyfree != null ? money(d(p, "dutyfreePrice")) : "",
				"dutyfreeId", dutyfree != null ? s(dutyfree, "id") : "", "status", i(p, "status"), "isReagentChem", chem ? 1 : 0,
				"isDangerous", i(p, "isDangerous"), "stockPeriod", p.has("stockPeriod") ? s(p, "stockPeriod") : "0");
	}

	private List<Object> products(List<JsonObject> list, JsonObject viewer) {
		return products(list, viewer, null);
	}

	/** Product items; inside a duty-free offer each carries that offer's id and its duty-free price. */
	private List<Object> products(List<JsonObject> list, JsonObject viewer, JsonObject offer) {
		List<Object> items = new ArrayList<>();
		for (JsonObject p : list) {
			Map<String, Object> item = productItem(p, viewer);
			if (offer != null) item.putAll(m("dutyfreeId", s(offer, "id"), "dutyfreePrice", money(d(p, "dutyfreePrice")), "symbol", s(p, "symbol")));
			items.add(item);
		}
		return items;
	}

	/** A provider's id and name. */
	private Map<String, Object> providerRef(String prvId) {
		return m("id", prvId, "name", s(state.providers.get(prvId), "name"));
	}

	private Map<String, Object> providerView(String prvId) {
		JsonObject p = state.providers.get(prvId);
		return m("id", prvId, "name", s(p, "name"), "contact", s(p, "contact"), "telephone", s(p, "telephone"), "email", s(p, "email"), "status", i(p, "status"));
	}

	private Map<String, Object> grouponView(JsonObject g, JsonObject viewer) {
		double groupPrice = state.grouponPrice(g, "groupPrice");
		double showPrice = state.grouponPrice(g, viewer != null ? "discountPrice" : "openPrice");
		return m("id", s(g, "id"), "prvId", s(g, "prvId"), "name", s(g, "name"), "imgUrl", img("groupon", s(g, "id")), "remark", s(g, "remark"),
				"startDate", state.date(g, "startDays"), "endDate", state.date(g, "endDays"), "groupOnPrice", money(groupPrice),
				"showPrice", money(showPrice), "initPrice", money(state.grouponPrice(g, "initPrice")),
				"discount", money(groupPrice / Math.max(0.01, showPrice)),
				"stock", i(g, "stock"), "soldCount", i(g, "soldCount"), "status", i(g, "status"));
	}

	private Map<String, Object> dutyfreeView(JsonObject f) {
		return m("id", s(f, "id"), "prvId", s(f, "prvId"), "name", s(f, "name"), "nameEnglish", s(f, "nameEnglish"), "imgUrl", img("dutyfree", s(f, "id")),
				"startDate", state.date(f, "startDays"), "endDate", state.date(f, "endDays"), "progress", state.progress(f),
				"target", i(f, "target"), "ordered", i(f, "ordered"));
	}

	private List<Object> stores(Iterable<JsonObject> stores) {
		List<Object> list = new ArrayList<>();
		for (JsonObject e : stores) {
			list.add(m("id", s(e, "id"), "prvId", s(e, "prvId"), "name", s(e, "name"), "bannerUrl", img("store", s(e, "id")),
					"bannerUrlM", img("store-banner", s(e, "id")), "introduction", html(s(e, "introduction"))));
		}
		return list;
	}

	private List<Object> easybuys(Iterable<JsonObject> easybuys) {
		List<Object> list = new ArrayList<>();
		for (JsonObject e : easybuys) {
			list.add(m("id", s(e, "id"), "name", s(e, "name"), "imgUrl", img("easybuy", s(e, "id")), "brandId", s(e, "brandId"),
					"brandName", s(e, "brandName"), "createTime", String.valueOf(state.date(e, "createDays"))));
		}
		return list;
	}

	/** The running offers (groupons or duty-free) of the store's provider, or of all when store is null. */
	private List<JsonObject> running(Iterable<JsonObject> offers, JsonObject store) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : offers) {
			if (state.active(o) && (store == null || s(o, "prvId").equals(s(store, "prvId")))) list.add(o);
		}
		return list;
	}

	private List<Object> groupons(JsonObject store, JsonObject viewer) {
		List<Object> list = new ArrayList<>();
		for (JsonObject g : running(state.groupons.values(), store)) list.add(grouponView(g, viewer));
		return list;
	}

	private List<Object> dutyfrees(Iterable<JsonObject> offers) {
		List<Object> list = new ArrayList<>();
		for (JsonObject f : offers) list.add(dutyfreeView(f));
		return list;
	}

	private List<Object> categories(String parentId, boolean withChildren) {
		List<Object> list = new ArrayList<>();
		for (JsonObject c : state.categories.values()) {
			if (s(c, "parentId").equals(parentId)) {
				list.add(m("id", s(c, "id"), "name", s(c, "name"), "level", s(c, "level"), "parentId", parentId,
						"categoryList", withChildren ? categories(s(c, "id"), false) : null));
			}
		}
		return list;
	}

	/** One page of a list with pageNum, pageSize and totalNum, plus extra members. */
	private Map<String, Object> paged(String key, List<?> all, int pageNum, Object... extra) {
		int size = i(state.data.getAsJsonObject("pricing"), "pageSize");
		int from = Math.min(all.size(), Math.max(0, pageNum - 1) * size);
		Map<String, Object> page = m(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))),
				"pageNum", pageNum, "pageSize", size, "totalNum", all.size());
		page.putAll(m(extra));
		return page;
	}

	private Object home(Req r) {
		JsonObject viewer = viewer(r);
		List<Object> ads = new ArrayList<>();
		JsonArray banners = state.data.getAsJsonArray("banners");
		for (int k = 0; k < banners.size(); k++) {
			JsonObject b = banners.get(k).getAsJsonObject();
			ads.add(m("title", s(b, "title"), "imgUrl", img("banner", String.valueOf(k + 1)), "linkUrl", base + "pages/" + s(b, "page") + ".html"));
		}
		List<JsonObject> hot = new ArrayList<>();
		for (JsonObject p : state.products.values()) {
			if (p.has("hot") && i(p, "status") == 1) hot.add(p);
		}
		Map<String, Object> data = m("nowTime", now(), "adList", ads, "dutyfreeList", first(dutyfrees(running(state.dutyfrees.values(), null)), 4),
				"easybuyLists", first(easybuys(state.easybuys.values()), 4), "grouponList", first(groupons(null, viewer), 4),
				"storeList", stores(state.stores.values()));
		data.put("hotProductList", paged("list", products(hot, viewer), r.num("pageNum", 1)).get("list"));
		return ok(data);
	}

	private static List<Object> first(List<Object> list, int count) {
		return new ArrayList<>(list.subList(0, Math.min(count, list.size())));
	}

	private static List<String> strings(JsonArray array) {
		List<String> list = new ArrayList<>();
		for (JsonElement e : array) list.add(e.getAsString());
		return list;
	}

	/** The products a duty-free offer or an easy-buy group lists, in its order. */
	private List<JsonObject> productsOf(JsonObject holder) {
		List<JsonObject> list = new ArrayList<>();
		for (String id : strings(holder.getAsJsonArray("products"))) list.add(state.products.get(id));
		return list;
	}

	private JsonObject store(Req r) {
		JsonObject store = state.stores.get(r.get("storeId"));
		for (Iterator<JsonObject> it = state.stores.values().iterator(); store == null && it.hasNext(); ) {
			JsonObject candidate = it.next();
			if (s(candidate, "prvId").equals(r.get("prvId"))) store = candidate;
		}
		if (store == null) throw fail("店铺不存在");
		return store;
	}

	private List<JsonObject> storeProducts(JsonObject store) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : state.products.values()) {
			if (s(p, "prvId").equals(s(store, "prvId"))) list.add(p);
		}
		return list;
	}

	/** prod/list: by keyword (searchCondition), category at any level, store, provider or duty-free offer. */
	private Object productList(Req r) {
		JsonObject viewer = viewer(r);
		String keyword = r.get("searchCondition").toLowerCase(Locale.ROOT);
		String storePrv = r.get("storeId").isEmpty() ? "" : s(store(r), "prvId");
		JsonObject dutyfree = state.dutyfrees.get(r.get("dutyfreeId"));
		if (!r.get("dutyfreeId").isEmpty() && dutyfree == null) throw fail("免税集采不存在");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : state.products.values()) {
			String text = (s(p, "name") + " " + s(p, "nameEnglish") + " " + s(p, "code") + " " + s(p, "casNo") + " " + s(p, "brandName")).toLowerCase(Locale.ROOT);
			if (text.contains(keyword) && (r.get("cateId").isEmpty() || state.inCategory(s(p, "cateId"), r.get("cateId")))
					&& (storePrv.isEmpty() || s(p, "prvId").equals(storePrv)) && (!r.get("storeId").isEmpty() || r.get("prvId").isEmpty() || s(p, "prvId").equals(r.get("prvId")))
					&& (dutyfree == null || ShopState.contains(dutyfree.getAsJsonArray("products"), s(p, "id")))) {
				found.add(p);
			}
		}
		Map<String, Object> data = paged("productList", products(found, viewer, dutyfree), r.num("pageNum", 1), "searchCondition", r.get("searchCondition"));
		if (dutyfree != null) data.putAll(m("nowTime", now(), "dutyfree", dutyfreeView(dutyfree), "provider", providerView(s(dutyfree, "prvId"))));
		return ok(data);
	}

	private Object productDetail(Req r) {
		JsonObject viewer = viewer(r);
		JsonObject p = state.products.get(r.get("prdId"));
		if (p == null) throw fail("商品不存在");
		Map<String, Object> product = productItem(p, viewer);
		String favoriteId = "0";
		for (JsonObject f : state.favorites) {
			if (viewer != null && s(f, "userId").equals(s(viewer, "id")) && s(f, "prdId").equals(s(p, "id"))) favoriteId = s(f, "id");
		}
		List<Object> images = new ArrayList<>();
		images.add(m("imgUrl", img("product", s(p, "id")), "imgThumbnails", img("product", s(p, "id")), "prdId", s(p, "id"), "isMain", "1"));
		images.add(m("imgUrl", img("product-side", s(p, "id")), "imgThumbnails", img("product-side", s(p, "id")), "prdId", s(p, "id"), "isMain", "0"));
		for (String key : new String[] {"storageInfo", "molWeight", "molFormula", "maker", "density", "purity", "isReagent"}) product.put(key, s(p, key));
		product.putAll(m("isDangerous", s(p, "isDangerous").isEmpty() ? "0" : s(p, "isDangerous"), "isReagentChem", "1".equals(s(p, "isReagentChem")) ? "1" : "0",
				"detailInfo", html(s(p, "detailInfo")), "favorite", "0".equals(favoriteId) ? 0 : 1, "favoriteId", favoriteId, "imageList", images));
		JsonObject groupon = state.grouponOf(s(p, "id"));
		JsonObject dutyfree = state.dutyfreeOf(s(p, "id"));
		return ok(m("version", "1", "product", product, "groupon", groupon != null ? grouponView(groupon, viewer) : m(),
				"dutyfree", dutyfree != null ? m("id", s(dutyfree, "id")) : null, "provider", providerView(s(p, "prvId"))));
	}

	private Object storeDetail(Req r) {
		JsonObject store = store(r);
		return ok(m("store", stores(Collections.singletonList(store)).get(0), "dutyfreeFlag", running(state.dutyfrees.values(), store).isEmpty() ? 0 : 1,
				"groupFlag", running(state.groupons.values(), store).isEmpty() ? 0 : 1));
	}

	/** store/1: a store with one running duty-free offer shows it with its products, else its offers. */
	private Object storeDutyfree(Req r) {
		JsonObject store = store(r);
		List<JsonObject> offers = running(state.dutyfrees.values(), store);
		if (offers.size() != 1) return ok(paged("dutyfreeList", dutyfrees(offers), r.num("pageNum", 1), "nowTime", now()));
		Map<String, Object> info = dutyfreePage(r, offers.get(0));
		return ok(m("nowTime", now(), "dutyfreeInfo", info, "totalNum", 1, "pageSize", info.get("pageSize")));
	}

	private Object grouponDetail(Req r) {
		JsonObject viewer = viewer(r);
		JsonObject g = state.groupons.get(r.get("grouponId"));
		if (g == null) throw fail("团购不存在");
		List<Object> list = new ArrayList<>();
		for (JsonElement e : g.getAsJsonArray("products")) {
			JsonObject p = state.products.get(s(e.getAsJsonObject(), "prdId"));
			Map<String, Object> item = productItem(p, viewer);
			item.putAll(m("prdNum", i(e.getAsJsonObject(), "prdNum"), "exclusivePrice", money(d(p, "discountPrice")), "grouponPrice", money(d(p, "groupPrice"))));
			list.add(item);
		}
		return ok(m("nowTime", now(), "groupon", grouponView(g, viewer), "provider", providerView(s(g, "prvId")), "productList", list,
				"totalCount", viewer != null ? state.cartCount(s(viewer, "id")) : 0));
	}

	private Object dutyfreeDetail(Req r) {
		JsonObject f = state.dutyfrees.get(r.get("dutyfreeId"));
		if (f == null) throw fail("免税集采不存在");
		return ok(dutyfreePage(r, f, "nowTime", now()));
	}

	/** A page of a duty-free offer's products, then the extra members, the offer and its provider. */
	private Map<String, Object> dutyfreePage(Req r, JsonObject offer, Object... extra) {
		Map<String, Object> page = paged("productList", products(productsOf(offer), viewer(r), offer), r.num("pageNum", 1), extra);
		page.putAll(m("dutyfree", dutyfreeView(offer), "provider", providerView(s(offer, "prvId"))));
		return page;
	}

	private Object easybuyDetail(Req r) {
		JsonObject e = state.easybuys.get(r.get("easybuyId"));
		if (e == null) throw fail("易购专区不存在");
		return ok(paged("productList", products(productsOf(e), viewer(r)), r.num("pageNum", 1), "easybuy", easybuys(Collections.singletonList(e)).get(0),
				"provider", providerView(s(e, "prvId"))));
	}

	// ------------------------------------------------------------------ favourites

	/** user/discount: the discounts agreed for the user's organisation. */
	private Object rebates(Req r) {
		JsonObject organ = state.organs.get(s(user(r), "orgId"));
		return ok(m("discountList", organ != null ? organ.get("discounts") : new JsonArray()));
	}

	private Object addFavorite(Req r) {
		JsonObject u = user(r);
		if (!state.products.containsKey(r.get("prdId"))) throw fail("商品不存在");
		for (JsonObject f : state.favorites) {
			if (s(f, "userId").equals(s(u, "id")) && s(f, "prdId").equals(r.get("prdId"))) return ok(m("favorite", s(f, "id")));
		}
		JsonObject f = new JsonObject();
		f.addProperty("userId", s(u, "id"));
		f.addProperty("prdId", r.get("prdId"));
		state.favorites.add(state.withId(f));
		return ok(m("favorite", s(f, "id")));
	}

	private Object removeFavorite(Req r) {
		JsonObject u = user(r);
		if (!state.favorites.removeIf(f -> s(f, "userId").equals(s(u, "id")) && s(f, "id").equals(r.get("id")))) throw fail("该收藏不存在");
		return ok(null);
	}

	private Object favorites(Req r) {
		JsonObject u = user(r);
		List<Object> list = new ArrayList<>();
		for (int k = state.favorites.size() - 1; k >= 0; k--) {
			JsonObject f = state.favorites.get(k);
			if (s(f, "userId").equals(s(u, "id"))) {
				Map<String, Object> item = productItem(state.products.get(s(f, "prdId")), u);
				item.put("id", s(f, "id"));
				list.add(item);
			}
		}
		return ok(paged("productList", list, r.num("pageNum", 1)));
	}

	// ------------------------------------------------------------------ cart

	private JsonObject cartLine(JsonObject user, String id) {
		JsonObject line = ShopState.owned(state.carts, s(user, "id"), id);
		if (line == null) throw fail("购物车中没有该商品");
		return line;
	}

	private void removeCartLines(JsonObject user, String commaSeparatedIds) {
		List<String> ids = Arrays.asList(commaSeparatedIds.split("\\s*,\\s*"));
		state.carts.removeIf(l -> s(l, "userId").equals(s(user, "id")) && ids.contains(s(l, "id")));
	}

	private static int available(JsonObject groupon) {
		return i(groupon, "stock") - i(groupon, "soldCount");
	}

	private Object addToCart(Req r) {
		JsonObject u = user(r);
		String saleType = r.get("saleType").isEmpty() ? "1" : r.get("saleType");
		int count = Math.max(1, r.num("prdNum", 1));
		String prdId = r.get("prdId");
		String prvId;
		JsonObject groupon = null;
		if ("2".equals(saleType)) {
			groupon = state.groupons.get(r.get("grouponId"));
			if (!state.active(groupon)) throw fail("该团购已结束");
			prdId = "0";
			prvId = s(groupon, "prvId");
		} else {
			JsonObject p = state.products.get(prdId);
			if (p == null) throw fail("商品不存在");
			if (i(p, "status") != 1) throw fail("商品已下架");
			JsonObject offer = state.dutyfrees.get(r.get("dutyfreeId"));
			if ("3".equals(saleType) && (!state.active(offer) || !ShopState.contains(offer.getAsJsonArray("products"), prdId))) throw fail("该免税集采已结束");
			prvId = s(p, "prvId");
		}
		JsonObject line = null;
		for (JsonObject l : state.carts) {
			if (s(l, "userId").equals(s(u, "id")) && s(l, "saleType").equals(saleType) && s(l, "prdId").equals(prdId)
					&& s(l, "grouponId").equals(groupon != null ? s(groupon, "id") : "") && s(l, "dutyfreeId").equals("3".equals(saleType) ? r.get("dutyfreeId") : "")) {
				line = l;
			}
		}
		int total = count + (line != null ? i(line, "prdNum") : 0);
		if (groupon != null && total > available(groupon)) throw fail("已超出库存数量");
		if (line == null) {
			line = new JsonObject();
			line.addProperty("userId", s(u, "id"));
			line.addProperty("prdId", prdId);
			line.addProperty("prvId", prvId);
			line.addProperty("saleType", saleType);
			line.addProperty("grouponId", groupon != null ? s(groupon, "id") : "");
			line.addProperty("dutyfreeId", "3".equals(saleType) ? r.get("dutyfreeId") : "");
			state.carts.add(state.withId(line));
		}
		line.addProperty("prdNum", total);
		line.addProperty("updateTime", now());
		return ok(m("totalCount", state.cartCount(s(u, "id"))));
	}

	/** grouponType "0" answers that the new number passes the groupon's stock; nothing changes then. */
	private Object updateCartQuantity(Req r) {
		JsonObject u = user(r);
		JsonObject line = cartLine(u, r.get("id"));
		int count = r.num("prdNum", 0);
		if (count < 1) throw fail("商品数量不能少于1");
		JsonObject groupon = state.groupons.get(s(line, "grouponId"));
		if ("2".equals(s(line, "saleType")) && count > available(groupon)) {
			return ok(m("grouponType", "0", "totalCount", String.valueOf(state.cartCount(s(u, "id")))));
		}
		line.addProperty("prdNum", count);
		line.addProperty("updateTime", now());
		return ok(m("grouponType", "1", "totalCount", String.valueOf(state.cartCount(s(u, "id")))));
	}

	private Object deleteCartItems(Req r) {
		JsonObject u = user(r);
		removeCartLines(u, r.get("ids"));
		return ok(m("totalCount", String.valueOf(state.cartCount(s(u, "id")))));
	}

	private Object cartList(Req r) {
		JsonObject u = user(r);
		Map<String, List<Object>> byProvider = new LinkedHashMap<>();
		for (JsonObject line : state.carts) {
			if (s(line, "userId").equals(s(u, "id"))) byProvider.computeIfAbsent(s(line, "prvId"), k -> new ArrayList<>()).add(cartView(line));
		}
		List<Object> groups = new ArrayList<>();
		for (Map.Entry<String, List<Object>> e : byProvider.entrySet()) {
			groups.add(m("provider", providerRef(e.getKey()), "carts", e.getValue()));
		}
		return ok(m("version", 1, "cartList", groups));
	}

	/**
	 * A cart line with what the cart shows: a groupon line is priced at the group price with its
	 * products in prdList and its remaining stock; a duty-free line at the foreign duty-free price,
	 * prdStatus 1 while its offer runs; a normal line at the exclusive price.
	 */
	private Map<String, Object> cartView(JsonObject line) {
		String saleType = s(line, "saleType");
		Map<String, Object> view = m("id", s(line, "id"), "usrId", s(line, "userId"), "prdId", s(line, "prdId"), "prvId", s(line, "prvId"),
				"prvName", s(state.providers.get(s(line, "prvId")), "name"), "prdNum", i(line, "prdNum"), "saleType", saleType,
				"grouponId", s(line, "grouponId"), "dutyfreeId", s(line, "dutyfreeId"), "updateTime", line.get("updateTime").getAsLong(),
				"prdStatus", 1, "currency", "CNY", "currencySymbol", "¥", "isReagentChem", 0, "structureImg", "");
		if ("2".equals(saleType)) {
			JsonObject g = state.groupons.get(s(line, "grouponId"));
			List<Object> products = new ArrayList<>();
			for (JsonElement e : g.getAsJsonArray("products")) {
				JsonObject p = state.products.get(s(e.getAsJsonObject(), "prdId"));
				products.add(m("id", s(p, "id"), "name", s(p, "name"), "nameEnglish", s(p, "nameEnglish"), "code", s(p, "code"),
						"specification", s(p, "specification"), "prdNum", i(e.getAsJsonObject(), "prdNum"), "imgUrl", img("product", s(p, "id")),
						"groupPrice", money(d(p, "groupPrice")), "initPrice", money(d(p, "initPrice")), "status", i(p, "status"), "approvalStatus", 1));
			}
			double initPrice = state.grouponPrice(g, "initPrice");
			double groupPrice = state.grouponPrice(g, "groupPrice");
			view.putAll(m("prdName", s(g, "name"), "grouponName", s(g, "name"), "imgUrl", img("groupon", s(g, "id")), "specification", products.size() + "种商品",
					"initPrice", initPrice, "realPrice", groupPrice, "status", state.active(g) ? 1 : 0,
					"stock", available(g), "startDate", state.date(g, "startDays"), "endDate", state.date(g, "endDays"), "groupPrdNum", products.size(),
					"groupDiscount", groupPrice / initPrice, "prdList", products));
			return view;
		}
		JsonObject p = state.products.get(s(line, "prdId"));
		view.putAll(m("prdName", s(p, "name"), "prdNameEnglish", s(p, "nameEnglish"), "code", s(p, "code"), "imgUrl", img("product", s(p, "id")),
				"specification", s(p, "specification"), "initPrice", d(p, "initPrice"), "realPrice", d(p, "discountPrice"), "status", i(p, "status"),
				"stock", 999, "isReagentChem", "1".equals(s(p, "isReagentChem")) ? 1 : 0, "structureImg", "1".equals(s(p, "isReagentChem")) ? img("structure", s(p, "id")) : ""));
		if ("3".equals(saleType)) {
			JsonObject f = state.dutyfrees.get(s(line, "dutyfreeId"));
			view.putAll(m("realPrice", d(p, "dutyfreePrice"), "currency", s(p, "currency"), "currencySymbol", s(p, "symbol"), "dutyfreeName", s(f, "name"),
					"prdStatus", state.active(f) ? 1 : 0, "startDate", state.date(f, "startDays"), "endDate", state.date(f, "endDays")));
		}
		return view;
	}

	// ------------------------------------------------------------------ addresses and invoices

	private Map<String, Object> addressView(JsonObject a) {
		JsonObject city = state.cities.get(s(a, "areaId"));
		return m("id", s(a, "id"), "contact", s(a, "contact"), "telephone", s(a, "telephone"), "areaId", s(a, "areaId"), "cityId", s(a, "areaId"),
				"city", s(city, "name"), "provinceId", s(city, "provinceId"), "province", s(city, "province"), "address", s(a, "address"),
				"isDefault", i(a, "isDefault"));
	}

	private List<Object> addressList(JsonObject u) {
		List<Object> list = new ArrayList<>();
		for (JsonObject a : state.addresses) {
			if (s(a, "userId").equals(s(u, "id"))) list.add(addressView(a));
		}
		return list;
	}

	private Object addresses(Req r) {
		return ok(addressList(user(r)));
	}

	/** address/save: an empty id adds an address (the user's first becomes the default), else edits it. */
	private Object saveAddress(Req r) {
		JsonObject u = user(r);
		for (String key : new String[] {"contact", "telephone", "address"}) {
			if (r.get(key).isEmpty()) throw fail("请填写完整的收货信息");
		}
		if (!state.cities.containsKey(r.get("areaId"))) throw fail("请选择所在地区");
		JsonObject a = r.get("id").isEmpty() ? null : state.address(s(u, "id"), r.get("id"));
		if (!r.get("id").isEmpty() && a == null) throw fail("收货地址不存在");
		if (a == null) {
			a = new JsonObject();
			a.addProperty("userId", s(u, "id"));
			a.addProperty("isDefault", firstAddress(u) == null ? 1 : 0);
			state.addresses.add(state.withId(a));
		}
		for (String key : new String[] {"contact", "telephone", "address", "areaId"}) a.addProperty(key, r.get(key));
		return ok(addressView(a));
	}

	private Object deleteAddress(Req r) {
		JsonObject u = user(r);
		JsonObject a = state.address(s(u, "id"), r.get("addressId"));
		if (a == null) throw fail("收货地址不存在");
		state.addresses.remove(a);
		JsonObject next = state.address(s(u, "id"), null) != null ? null : firstAddress(u);
		if (next != null) next.addProperty("isDefault", 1);
		return ok(null);
	}

	private JsonObject firstAddress(JsonObject u) {
		for (JsonObject a : state.addresses) {
			if (s(a, "userId").equals(s(u, "id"))) return a;
		}
		return null;
	}

	private Object addInvoice(Req r) {
		JsonObject u = user(r);
		if (r.get("title").isEmpty()) throw fail("发票抬头不能为空");
		JsonObject v = new JsonObject();
		v.addProperty("userId", s(u, "id"));
		v.addProperty("title", r.get("title"));
		state.invoices.add(state.withId(v));
		return ok(m("invoiceId", s(v, "id")));
	}

	// ------------------------------------------------------------------ orders

	/**
	 * order/trade: the chosen cart lines (cartJson, as OrderConfirmActivity sends them) become
	 * orders: normal lines one per provider, each groupon line one, duty-free lines one per offer.
	 */
	private Object orderTrade(Req r) {
		JsonObject u = user(r);
		JsonArray chosen;
		try {
			chosen = JsonParser.parseString(r.get("cartJson")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw fail("请选择商品");
		}
		if (chosen.size() == 0) throw fail("请选择商品");
		Map<String, JsonObject> specs = new LinkedHashMap<>();
		List<String> cartIds = new ArrayList<>();
		for (JsonElement e : chosen) {
			JsonObject item = e.getAsJsonObject();
			if (!s(item, "id").isEmpty()) {
				item = cartLine(u, s(item, "id"));
				cartIds.add(s(item, "id"));
			}
			String saleType = s(item, "saleType");
			JsonObject p = state.products.get(s(item, "prdId"));
			JsonObject spec = new JsonObject();
			if ("2".equals(saleType)) {
				JsonObject g = state.groupons.get(s(item, "grouponId"));
				if (!state.active(g)) throw fail("该团购已结束");
				spec.addProperty("type", 2);
				spec.addProperty("prvId", s(g, "prvId"));
				spec.addProperty("grouponId", s(g, "id"));
				spec.addProperty("grouponCount", i(item, "prdNum"));
				specs.put("g" + specs.size(), spec);
				continue;
			}
			if (p == null || i(p, "status") != 1) throw fail("商品已下架");
			String key = "3".equals(saleType) ? "f" + s(item, "dutyfreeId") : "n" + s(p, "prvId");
			if ("3".equals(saleType) && !state.active(state.dutyfrees.get(s(item, "dutyfreeId")))) throw fail("该免税集采已结束");
			spec = specs.computeIfAbsent(key, k -> new JsonObject());
			spec.addProperty("type", "3".equals(saleType) ? 3 : 1);
			spec.addProperty("prvId", s(p, "prvId"));
			spec.addProperty("dutyfreeId", "3".equals(saleType) ? s(item, "dutyfreeId") : "");
			if (!spec.has("items")) spec.add("items", new JsonArray());
			JsonArray pair = new JsonArray();
			pair.add(s(p, "id"));
			pair.add(Math.max(1, i(item, "prdNum")));
			spec.getAsJsonArray("items").add(pair);
		}
		List<Object> orderList = new ArrayList<>();
		double product = 0;
		double dutyfree = 0;
		double service = 0;
		double withTax = 0;
		double express = 0;
		for (JsonObject spec : specs.values()) {
			JsonObject order = state.newOrder(u, spec, state.items(spec), null, null);
			if (i(order, "type") == 3) {
				product += d(order, "amountAct");
				service += d(order, "amountService");
				dutyfree += d(order, "amountTotal");
			} else {
				withTax += d(order, "amountTotal");
			}
			express += d(order, "amountExpress");
			JsonObject g = state.groupons.get(s(order, "grouponId"));
			orderList.add(m("provider", providerRef(s(order, "prvId")),
					"groupon", g != null ? m("id", s(g, "id"), "imgUrl", img("groupon", s(g, "id")), "name", s(g, "name"), "groupOnPrice", money(state.grouponPrice(g, "groupPrice"))) : null,
					"dutyfree", i(order, "type") == 3 ? m("id", s(order, "dutyfreeId")) : null,
					"order", orderAmounts(order, ""), "productList", orderProducts(order)));
		}
		String token = UUID.randomUUID().toString();
		state.orderTokens.put(s(u, "id"), token);
		List<Object> invoices = new ArrayList<>();
		for (JsonObject v : state.invoices) {
			if (s(v, "userId").equals(s(u, "id"))) invoices.add(m("id", s(v, "id"), "title", s(v, "title"), "type", 1));
		}
		return ok(m("productPrice", money(product), "dutyfreePrice", money(dutyfree), "amountService", money(service), "withTaxPrice", money(withTax),
				"totalExpressFee", money(express), "totalPrice", money(withTax + dutyfree), "cartIds", String.join(",", cartIds), "orderToken", token,
				"addressList", addressList(u), "invoiceList", invoices, "orderList", orderList));
	}

	private Map<String, Object> orderAmounts(JsonObject o, Object id) {
		return m("id", id, "type", i(o, "type"), "grouponCount", s(o, "grouponCount"), "symbol", s(o, "symbol"), "exchangeRate", s(o, "exchangeRate"),
				"amountProd", money(d(o, "amountProd")), "amountAct", money(d(o, "amountAct")), "amountService", money(d(o, "amountService")),
				"amountExpress", money(d(o, "amountExpress")), "amountTotal", money(d(o, "amountTotal")));
	}

	private List<Object> orderProducts(JsonObject order) {
		List<Object> list = new ArrayList<>();
		for (JsonElement e : order.getAsJsonArray("items")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject p = state.products.get(s(line, "prdId"));
			Map<String, Object> item = productItem(p, null);
			item.putAll(m("prodCount", s(line, "count"), "tradePrice", money(d(line, "tradePrice")), "symbol", "¥"));
			// A duty-free line shows its price, the duty-free one, in the product's currency.
			if (i(order, "type") == 3) item.putAll(m("symbol", s(p, "symbol"), "initPrice", money(d(line, "tradePrice"))));
			list.add(item);
		}
		return list;
	}

	/** order/place: checks the trade's token, address and invoice, then stores the orders and empties those cart lines. */
	private Object placeOrder(Req r) {
		JsonObject u = user(r);
		String token = r.get("orderToken");
		if (token.isEmpty() || !token.equals(state.orderTokens.get(s(u, "id")))) throw fail("订单已失效，请重新确认订单");
		JsonObject address = state.address(s(u, "id"), r.get("addressId"));
		if (address == null) throw fail("请选择收货地址");
		JsonObject invoice = state.invoiceOf(s(u, "id"), r.get("invoiceId"));
		if (invoice == null) throw fail("请选择发票抬头");
		JsonArray specs;
		try {
			specs = JsonParser.parseString(r.get("orderJson")).getAsJsonArray();
		} catch (RuntimeException e) {
			throw fail("订单中没有商品");
		}
		List<JsonObject> made = new ArrayList<>();
		for (JsonElement e : specs) {
			JsonObject spec = e.getAsJsonObject();
			JsonObject g = state.groupons.get(s(spec, "grouponId"));
			if (i(spec, "type") == 2 && (!state.active(g) || Math.max(1, i(spec, "grouponCount")) > available(g))) throw fail("团购库存不足");
			if (i(spec, "type") == 3 && !state.active(state.dutyfrees.get(s(spec, "dutyfreeId")))) throw fail("该免税集采已结束");
			List<String[]> items = state.items(spec);
			if (items.isEmpty()) throw fail("订单中没有商品");
			if (s(spec, "prvId").isEmpty()) spec.addProperty("prvId", s(state.products.get(items.get(0)[0]), "prvId"));
			made.add(state.newOrder(u, spec, items, address, invoice));
		}
		if (made.isEmpty()) throw fail("订单中没有商品");
		List<String> ids = new ArrayList<>();
		for (JsonObject order : made) {
			state.orders.add(order);
			ids.add(s(order, "id"));
			JsonObject g = state.groupons.get(s(order, "grouponId"));
			if (g != null) g.addProperty("soldCount", i(g, "soldCount") + i(order, "grouponCount"));
			JsonObject f = state.dutyfrees.get(s(order, "dutyfreeId"));
			for (JsonElement line : order.getAsJsonArray("items")) {
				if (f != null) f.addProperty("ordered", i(f, "ordered") + i(line.getAsJsonObject(), "count"));
			}
		}
		removeCartLines(u, r.get("cartIds"));
		state.orderTokens.remove(s(u, "id"));
		return ok(m("orderIds", ids));
	}

	/** orderType is the tab's filter: 0 all, 2 to ship (status 1, 2), 3 to receive (3), 4 to pay (0), 5 done (4). */
	static boolean matches(int orderType, int status) {
		switch (orderType) {
			case 0: return true;
			case 2: return status == 1 || status == 2;
			case 3: return status == 3;
			case 4: return status == 0;
			case 5: return status == 4;
			default: return status == orderType;
		}
	}

	private List<JsonObject> ordersOf(JsonObject u, int orderType) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : state.orders) {
			if (s(o, "userId").equals(s(u, "id")) && matches(orderType, i(o, "status"))) list.add(o);
		}
		list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
		return list;
	}

	private Object orderList(Req r) {
		JsonObject u = user(r);
		List<Object> list = new ArrayList<>();
		for (JsonObject o : ordersOf(u, r.num("orderType", 0))) {
			Map<String, Object> item = orderAmounts(o, s(o, "id"));
			item.putAll(m("createTime", s(o, "createTime"), "status", i(o, "status"), "dutyfreeStatus", i(o, "dutyfreeStatus"), "prvId", s(o, "prvId"),
					"prvName", s(state.providers.get(s(o, "prvId")), "name"), "remark", s(o, "remark"), "productList", orderProducts(o)));
			list.add(item);
		}
		return ok(paged("orderList", list, r.num("pageNum", 1), "orderType", r.get("orderType"), "version", "1"));
	}

	private JsonObject order(JsonObject u, String id) {
		JsonObject o = ShopState.owned(state.orders, s(u, "id"), id);
		if (o == null) throw fail("订单不存在");
		return o;
	}

	private Object orderDetail(Req r) {
		JsonObject o = order(user(r), r.get("orderId"));
		Map<String, Object> info = orderAmounts(o, i(o, "id"));
		info.putAll(m("status", i(o, "status"), "dutyfreeStatus", i(o, "dutyfreeStatus"), "createTime", s(o, "createTime"), "remark", s(o, "remark"),
				"expressCompany", s(o, "expressCompany"), "expressNo", s(o, "expressNo")));
		return ok(m("verison", "1", "order", info, "provider", providerRef(s(o, "prvId")),
				"address", o.has("address") ? addressView(o.getAsJsonObject("address")) : null, "invoice", o.get("invoice"), "productList", orderProducts(o)));
	}

	/** operateType 1 cancels an order waiting to ship (6), 2 refuses a shipped one (7), 3 confirms receipt (4). */
	private Object operateOrder(Req r) {
		JsonObject o = order(user(r), r.get("orderId"));
		int status = i(o, "status");
		int type = i(o, "type");
		int operation = r.num("operateType", 0);
		int next;
		if (operation == 1 && (status == 1 || status == 2) && (type != 3 || i(o, "dutyfreeStatus") < 3)) {
			next = 6;
			JsonObject g = state.groupons.get(s(o, "grouponId"));
			if (g != null) g.addProperty("soldCount", i(g, "soldCount") - i(o, "grouponCount"));
		} else if (operation == 2 && status == 3 && type != 3) {
			next = 7;
		} else if (operation == 3 && status == 3) {
			next = 4;
		} else {
			throw fail("当前订单状态不能进行此操作");
		}
		o.addProperty("status", next);
		return ok(m("orderId", s(o, "id"), "status", next));
	}

	private Object orderNumber(Req r) {
		JsonObject u = user(r);
		return ok(m("waitPaid", String.valueOf(ordersOf(u, 4).size()), "waitSend", String.valueOf(ordersOf(u, 2).size()),
				"waitReceive", String.valueOf(ordersOf(u, 3).size())));
	}

	// ------------------------------------------------------------------ uploads and feedback

	private String saveUpload(String fileName, byte[] bytes) {
		String ext = fileName.matches("(?i).*\\.(png|jpe?g|gif)$") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".png";
		String name = state.newId() + ext;
		state.uploads.put(name, bytes);
		return base + "upload/" + name;
	}

	private Object uploadImage(Req r) {
		user(r);
		Object[] image = r.files.get("image");
		if (image == null || ((byte[]) image[1]).length == 0) throw fail("请选择图片");
		return ok(m("url", saveUpload((String) image[0], (byte[]) image[1])));
	}

	private Object upload(String name) {
		byte[] bytes = state.uploads.get(name);
		if (bytes == null) return notFound("text/plain", "no such file");
		return new Res(name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg", bytes);
	}

	private Object addFeedback(Req r) {
		JsonObject u = user(r);
		if (r.get("content").isEmpty()) throw fail("请填写您的意见");
		JsonObject f = new JsonObject();
		f.addProperty("userId", s(u, "id"));
		f.addProperty("content", r.get("content"));
		f.addProperty("imgUrls", r.get("imgUrls"));
		f.addProperty("createTime", now());
		state.feedbacks.add(state.withId(f));
		return ok(null);
	}

	// ------------------------------------------------------------------ pages, images, captcha, APK

	private Object page(String name) {
		JsonObject pages = state.data.getAsJsonObject("pages");
		if (!pages.has(name)) return notFound("text/html;charset=UTF-8", "<html><body>404</body></html>");
		JsonArray page = pages.getAsJsonArray(name);
		String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ page.get(0).getAsString() + "</title></head><body>" + html(page.get(1).getAsString()) + "</body></html>";
		return new Res("text/html;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** The APK of the stored version, whole or from the Range UpdateAppService asks for. */
	private Object apk(Req r) {
		int size = i(state.data.getAsJsonObject("version"), "apkSize");
		byte[] bytes = new byte[size];
		for (int k = 0; k < size; k++) bytes[k] = (byte) (k * 31 + 7);
		bytes[0] = 'P';
		bytes[1] = 'K';
		Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(r.range));
		if (!range.find()) return new Res("application/vnd.android.package-archive", bytes);
		int from = Integer.parseInt(range.group(1));
		int to = range.group(2).isEmpty() ? size - 1 : Math.min(size - 1, Integer.parseInt(range.group(2)));
		Res part = new Res("application/vnd.android.package-archive", from > to ? new byte[0] : Arrays.copyOfRange(bytes, from, to + 1));
		part.code = from > to ? 416 : 206;
		part.contentRange = from > to ? "bytes */" + size : "bytes " + from + "-" + to + "/" + size;
		return part;
	}

	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
			"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

	/** A four-digit captcha for the device (udid) drawn as a PNG; sms/code checks what was typed against it. */
	private Object captcha(Req r) {
		String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
		state.captchas.put(r.get("udid"), code);
		int w = 100;
		int h = 40;
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, 0xE8F0FF);
		for (int k = 0; k < 4; k++) {
			String glyph = DIGITS[code.charAt(k) - '0'];
			for (int y = 0; y < 25; y++) {
				for (int x = 0; x < 15; x++) {
					if (glyph.charAt(y / 5 * 3 + x / 5) == '1') pixels[(7 + y) * w + 8 + k * 22 + x] = 0x1A237E;
				}
			}
		}
		return new Res("image/png", png(w, h, pixels));
	}

	/** A solid placeholder with a darker frame, its colour taken from the path so images differ. */
	static byte[] placeholderPng(String path) {
		int hash = path.hashCode();
		int fill = 0x808080 | (hash & 0x7F7F7F);
		int frame = (fill >> 1) & 0x7F7F7F;
		int size = 96;
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = x < 4 || y < 4 || x >= size - 4 || y >= size - 4 ? frame : fill;
			}
		}
		return png(size, size, pixels);
	}

	static byte[] png(int w, int h, int[] rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						int c = rgb[y * w + x];
						z.write(c >> 16);
						z.write(c >> 8);
						z.write(c);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(header);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] {8, 2, 0, 0, 0});
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream o = new DataOutputStream(out);
		o.writeInt(data.length);
		byte[] name = type.getBytes(StandardCharsets.ISO_8859_1);
		o.write(name);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}
}
