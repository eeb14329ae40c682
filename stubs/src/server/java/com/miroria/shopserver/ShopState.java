/*
 * Stand-in for the shop's server API: its in-memory state. Seeded from shop-data.json (catalogue,
 * stores, groupons, duty-free offers, easy-buy groups, banners, hot words, areas, organisations,
 * the latest app version, a test user with an address, an invoice title, a cart, a favourite and
 * orders) and changed by the requests ShopServer answers. Tests may read its public fields to see
 * what the stand-in stored.
 */
package com.miroria.shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopState {

	public static final long DAY = 24L * 60 * 60 * 1000;

	public final long startTime = System.currentTimeMillis();
	public final JsonObject data;
	public final Map<String, JsonObject> providers = new LinkedHashMap<>();
	public final Map<String, JsonObject> stores = new LinkedHashMap<>();
	/** Every category of the three levels by id, each with its parentId and level. */
	public final Map<String, JsonObject> categories = new LinkedHashMap<>();
	public final Map<String, JsonObject> products = new LinkedHashMap<>();
	public final Map<String, JsonObject> groupons = new LinkedHashMap<>();
	public final Map<String, JsonObject> dutyfrees = new LinkedHashMap<>();
	public final Map<String, JsonObject> easybuys = new LinkedHashMap<>();
	/** Cities by id, each with its province's id and name. */
	public final Map<String, JsonObject> cities = new LinkedHashMap<>();
	public final Map<String, JsonObject> organs = new LinkedHashMap<>();
	public final Map<String, JsonObject> users = new LinkedHashMap<>();
	public final List<JsonObject> addresses = new ArrayList<>();
	public final List<JsonObject> invoices = new ArrayList<>();
	public final List<JsonObject> carts = new ArrayList<>();
	public final List<JsonObject> favorites = new ArrayList<>();
	public final List<JsonObject> orders = new ArrayList<>();
	public final List<JsonObject> feedbacks = new ArrayList<>();
	/** Last SMS code sent to each mobile, and how many were sent to it. */
	public final Map<String, String> smsCodes = new HashMap<>();
	public final Map<String, Integer> smsCounts = new HashMap<>();
	/** Captcha text last drawn for each device id (udid). */
	public final Map<String, String> captchas = new HashMap<>();
	/** Uploaded files (feedback pictures, licences) by the name in their URL. */
	public final Map<String, byte[]> uploads = new LinkedHashMap<>();
	/** The order token order/trade handed to each user, spent by order/place. */
	public final Map<String, String> orderTokens = new HashMap<>();
	private int nextId = 1000;

	public static ShopState load() {
		try (InputStream in = ShopState.class.getResourceAsStream("/shop-data.json")) {
			return new ShopState(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (Exception e) {
			throw new IllegalStateException("shop-data.json could not be read", e);
		}
	}

	ShopState(JsonObject data) {
		this.data = data;
		index("providers", providers);
		index("stores", stores);
		index("products", products);
		index("groupons", groupons);
		index("dutyfrees", dutyfrees);
		index("easybuys", easybuys);
		index("organs", organs);
		index("users", users);
		for (JsonElement e : data.getAsJsonArray("categories")) {
			addCategory(e.getAsJsonObject(), "0", 1);
		}
		for (JsonElement e : data.getAsJsonArray("provinces")) {
			JsonObject province = e.getAsJsonObject();
			for (JsonElement c : province.getAsJsonArray("cities")) {
				JsonObject city = c.getAsJsonObject();
				city.addProperty("provinceId", s(province, "id"));
				city.addProperty("province", s(province, "name"));
				cities.put(s(city, "id"), city);
			}
		}
		for (JsonObject p : products.values()) {
			if (!p.has("status")) p.addProperty("status", 1);
		}
		for (JsonObject u : users.values()) {
			u.addProperty("perfected", true);
		}
		for (JsonElement e : data.getAsJsonArray("addresses")) addresses.add(withId(e.getAsJsonObject()));
		for (JsonElement e : data.getAsJsonArray("invoices")) invoices.add(withId(e.getAsJsonObject()));
		for (JsonElement e : data.getAsJsonArray("favorites")) favorites.add(withId(e.getAsJsonObject()));
		for (JsonElement e : data.getAsJsonArray("carts")) {
			JsonObject line = withId(e.getAsJsonObject());
			JsonObject owner = "2".equals(s(line, "saleType")) ? groupons.get(s(line, "grouponId")) : products.get(s(line, "prdId"));
			line.addProperty("prvId", s(owner, "prvId"));
			line.addProperty("updateTime", startTime);
			carts.add(line);
		}
		for (JsonElement e : data.getAsJsonArray("orders")) {
			JsonObject seed = e.getAsJsonObject();
			JsonObject user = users.get(s(seed, "userId"));
			JsonObject order = newOrder(user, seed, items(seed), address(s(seed, "userId"), null), invoiceOf(s(seed, "userId"), "0"));
			order.addProperty("status", i(seed, "status"));
			order.addProperty("createTime", startTime - i(seed, "daysAgo") * DAY);
			for (String k : new String[] {"expressCompany", "expressNo", "dutyfreeStatus"}) {
				if (seed.has(k)) order.add(k, seed.get(k));
			}
			orders.add(order);
		}
	}

	private void index(String key, Map<String, JsonObject> into) {
		for (JsonElement e : data.getAsJsonArray(key)) {
			into.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		}
	}

	private void addCategory(JsonObject c, String parentId, int level) {
		c.addProperty("parentId", parentId);
		c.addProperty("level", level);
		categories.put(s(c, "id"), c);
		if (c.has("children")) {
			for (JsonElement e : c.getAsJsonArray("children")) addCategory(e.getAsJsonObject(), s(c, "id"), level + 1);
		}
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	JsonObject withId(JsonObject o) {
		o.addProperty("id", newId());
		return o;
	}

	// ------------------------------------------------------------------ lookups

	public long date(JsonObject offer, String daysKey) {
		return startTime + (long) (d(offer, daysKey) * DAY);
	}

	public boolean active(JsonObject offer) {
		return offer != null && date(offer, "startDays") <= System.currentTimeMillis() && date(offer, "endDays") > System.currentTimeMillis()
				&& (!offer.has("status") || i(offer, "status") == 1);
	}

	/** The active groupon that holds the product, if any. */
	public JsonObject grouponOf(String prdId) {
		for (JsonObject g : groupons.values()) {
			for (JsonElement e : g.getAsJsonArray("products")) {
				if (active(g) && prdId.equals(s(e.getAsJsonObject(), "prdId"))) return g;
			}
		}
		return null;
	}

	/** The active duty-free offer that holds the product, if any. */
	public JsonObject dutyfreeOf(String prdId) {
		for (JsonObject f : dutyfrees.values()) {
			if (active(f) && contains(f.getAsJsonArray("products"), prdId)) return f;
		}
		return null;
	}

	/** Progress of a duty-free offer in percent, from what was ordered against its target. */
	public int progress(JsonObject offer) {
		return (int) Math.min(100, i(offer, "ordered") * 100L / Math.max(1, i(offer, "target")));
	}

	/** Group price of a groupon: its products' group prices times their numbers. */
	public double grouponPrice(JsonObject g, String priceKey) {
		double sum = 0;
		for (JsonElement e : g.getAsJsonArray("products")) {
			JsonObject gp = e.getAsJsonObject();
			sum += d(products.get(s(gp, "prdId")), priceKey) * i(gp, "prdNum");
		}
		return sum;
	}

	/** True when the category is the given one or lies under it. */
	public boolean inCategory(String cateId, String wanted) {
		for (String c = cateId; c != null && !"0".equals(c); c = s(categories.get(c), "parentId")) {
			if (c.equals(wanted)) return true;
		}
		return false;
	}

	/** The user's address with the id, or (addressId null) the user's default address. */
	public JsonObject address(String userId, String addressId) {
		if (addressId != null) return owned(addresses, userId, addressId);
		for (JsonObject a : addresses) {
			if (s(a, "userId").equals(userId) && i(a, "isDefault") == 1) return a;
		}
		return null;
	}

	/** Invoice chosen for an order: "0" none, "-1" special, else one of the user's titles. */
	public JsonObject invoiceOf(String userId, String invoiceId) {
		JsonObject invoice = new JsonObject();
		if ("0".equals(invoiceId) || "-1".equals(invoiceId)) {
			invoice.addProperty("type", Integer.parseInt(invoiceId));
			return invoice;
		}
		JsonObject saved = owned(invoices, userId, invoiceId);
		if (saved == null) return null;
		invoice.addProperty("type", 1);
		invoice.addProperty("title", s(saved, "title"));
		return invoice;
	}

	/** The entry of the list with the userId and the id, or null. */
	public static JsonObject owned(List<JsonObject> list, String userId, String id) {
		for (JsonObject o : list) {
			if (s(o, "userId").equals(userId) && s(o, "id").equals(id)) return o;
		}
		return null;
	}

	public int cartCount(String userId) {
		int count = 0;
		for (JsonObject line : carts) {
			if (s(line, "userId").equals(userId)) count += i(line, "prdNum");
		}
		return count;
	}

	// ------------------------------------------------------------------ orders

	/** An order's lines [prdId, count] from the seed or the app's orderJson ("12_2;15_1;"). */
	List<String[]> items(JsonObject spec) {
		List<String[]> items = new ArrayList<>();
		if (i(spec, "type") == 2) {
			for (JsonElement e : groupons.get(s(spec, "grouponId")).getAsJsonArray("products")) {
				JsonObject gp = e.getAsJsonObject();
				items.add(new String[] {s(gp, "prdId"), String.valueOf(i(gp, "prdNum") * Math.max(1, i(spec, "grouponCount")))});
			}
		} else if (spec.has("items")) {
			for (JsonElement e : spec.getAsJsonArray("items")) {
				items.add(new String[] {e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString()});
			}
		} else {
			for (String part : s(spec, "prodCount").split(";")) {
				String[] kv = part.trim().split("_");
				if (kv.length == 2 && products.containsKey(kv[0])) items.add(kv);
			}
		}
		return items;
	}

	/**
	 * Prices one order: type 1 (normal) at the exclusive price, 2 (groupon) at the group prices, 3
	 * (duty-free) at the foreign duty-free price converted at the exchange rate plus the service
	 * rate. Express is charged below the free-express amount, duty-free orders excepted.
	 */
	public JsonObject newOrder(JsonObject user, JsonObject spec, List<String[]> items, JsonObject address, JsonObject invoice) {
		JsonObject pricing = data.getAsJsonObject("pricing");
		int type = i(spec, "type");
		JsonObject order = new JsonObject();
		order.addProperty("id", newId());
		order.addProperty("userId", s(user, "id"));
		order.addProperty("type", type);
		order.addProperty("prvId", s(spec, "prvId"));
		order.addProperty("grouponId", s(spec, "grouponId"));
		order.addProperty("dutyfreeId", s(spec, "dutyfreeId"));
		order.addProperty("grouponCount", type == 2 ? String.valueOf(Math.max(1, i(spec, "grouponCount"))) : "");
		order.addProperty("remark", s(spec, "remark"));
		String symbol = "¥";
		double rate = 1;
		double prod = 0;
		JsonArray lines = new JsonArray();
		for (String[] item : items) {
			JsonObject p = products.get(item[0]);
			double price = d(p, type == 2 ? "groupPrice" : type == 3 ? "dutyfreePrice" : "discountPrice");
			if (type == 3) {
				symbol = s(p, "symbol");
				rate = d(pricing.getAsJsonObject("exchangeRates"), s(p, "currency"));
			}
			prod += price * Integer.parseInt(item[1]);
			JsonObject line = new JsonObject();
			line.addProperty("prdId", item[0]);
			line.addProperty("count", Integer.parseInt(item[1]));
			line.addProperty("tradePrice", price);
			lines.add(line);
		}
		double act = round(prod * rate);
		double service = type == 3 ? round(act * d(pricing, "serviceRate")) : 0;
		double express = type != 3 && act < d(pricing, "freeExpressOver") ? d(pricing, "expressFee") : 0;
		order.add("items", lines);
		order.addProperty("symbol", symbol);
		order.addProperty("exchangeRate", rate);
		order.addProperty("amountProd", round(prod));
		order.addProperty("amountAct", act);
		order.addProperty("amountService", service);
		order.addProperty("amountExpress", express);
		order.addProperty("amountTotal", round(act + service + express));
		order.addProperty("status", 1);
		order.addProperty("dutyfreeStatus", type == 3 ? 1 : 0);
		order.addProperty("createTime", System.currentTimeMillis());
		if (address != null) order.add("address", address.deepCopy());
		if (invoice != null) order.add("invoice", invoice);
		return order;
	}

	// ------------------------------------------------------------------ JSON helpers

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static boolean contains(JsonArray array, String value) {
		for (JsonElement e : array) {
			if (e.getAsString().equals(value)) return true;
		}
		return false;
	}

	/** A member as text; "" when missing or null. */
	public static String s(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	public static int i(JsonObject o, String key) {
		String v = s(o, key);
		return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
	}

	public static double d(JsonObject o, String key) {
		String v = s(o, key);
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}
}
