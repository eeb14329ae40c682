/*
 * Converts between JSON text and Java objects through one lazily created, shared Gson instance.
 * Single-object parsing swallows every error and yields null, while list parsing lets errors
 * propagate. Both array helpers turn their input back into text and reuse fromJsonList.
 */
package com.miroria.customer.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JsonTools {
    private static Gson gson;

    private JsonTools() {

    }

    public static Gson getGson() {
        if (null == gson) {
            gson = new Gson();
        }
        return gson;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        // Null or empty input and any exception from Gson all give null. A null result therefore
        // does not tell the caller which case happened.
        if (!TextUtils.isEmpty(json)) {

            try {
                t = getGson().fromJson(json, classOfT);
            } catch (JsonSyntaxException e) {
            } catch (JsonParseException e) {

            } catch (Exception e) {

            }
        }
        return t;
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls){
        List<T> list =null;
        // An empty string returns null rather than an empty list, while "[]" returns an empty
        // list.
        if (TextUtils.isEmpty(json.toString())){
            return list;
        }
        JsonElement el = new JsonParser().parse(json);
        // getAsJsonArray throws if the top-level value is not an array, for example an object such
        // as {"a":1}.
        JsonArray jsonArr = el.getAsJsonArray();
        list = new ArrayList <T>();
        for (JsonElement jsonElement : jsonArr) {
            list.add(getGson().fromJson(jsonElement, cls));
        }
        return list;
    }

    public static <T> List<T> fromJsonArray(JsonArray jsonArr, Class<T> cls){
        // The Gson array is converted to text and parsed again instead of being read directly.
        return fromJsonList(jsonArr.toString(), cls);
    }

    public static <T> List<T> fromOrgJsonArray(JSONArray jsonArr, Class<T> cls){
        return fromJsonList(jsonArr.toString(), cls);
    }

    public static <T> String toJson(List<T> list) {
        return getGson().toJson(list);
    }

}
