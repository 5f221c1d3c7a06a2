/*
 * Holds one shared Gson that writes Date as epoch milliseconds and reads it back from either a
 * number or text via Strings.parseDateAny. Helpers wrap this Gson to turn JSON into objects, lists
 * and maps. The list and map helpers return an empty, modifiable collection instead of null when
 * the input is null, blank or the JSON null. The typed list helpers pass TypeToken types so the
 * element type survives erasure.
 */
package com.raltavan.raltavan.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.UserSchedule;
import com.raltavan.raltavan.model.feedlist.FeedNew;
import com.raltavan.raltavan.model.feedlist.Member;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Gson 转换工具
 *
 * Dates are written as epoch milliseconds, as the server sends them, and read from either
 * milliseconds or date text (see Strings.parseDateAny).
 */
public class JsonUtil {

    /**
     * Registering both a serializer and a deserializer for Date gives two-way date handling
     * through the one Gson.
     */
    public static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new JsonSerializer<Date>() {
                @Override
                public JsonElement serialize(Date src, Type t, JsonSerializationContext c) {
                    return new JsonPrimitive(src.getTime());
                }
            })
            .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
                @Override
                public Date deserialize(JsonElement json, Type t, JsonDeserializationContext c) {
                    // A numeric value is read as milliseconds since the epoch; any other primitive
                    // is read through its string text.
                    JsonPrimitive p = json.getAsJsonPrimitive();
                    return p.isNumber() ? new Date(p.getAsLong()) : Strings.parseDateAny(p.getAsString());
                }
            })
            .create();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * A JSON array to a modifiable list; null or blank text gives an empty list.
     */
    public static <T> List<T> getListFromJSON(String json, Class<T[]> cls) {
        if (Strings.isNull(json)) {
            return new ArrayList<T>();
        }
        T[] array = gson.fromJson(json, cls);
        // Gson returns null for the text null, and the array is copied into an ArrayList because
        // Arrays.asList alone gives a fixed-size list.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    /**
     * A JSON object to a map; null or blank text gives an empty map, so callers can fill it.
     */
    public static HashMap<String, Object> jsonToHashMap(String json) {
        HashMap<String, Object> map = Strings.isNull(json) ? null
                : gson.<HashMap<String, Object>>fromJson(json, new TypeToken<HashMap<String, Object>>() {}.getType());
        return map == null ? new HashMap<String, Object>() : map;
    }

    public static List<Feed> getFeeds(String json) {
        return getList(json, new TypeToken<List<Feed>>() {}.getType());
    }

    public static List<FeedNew> getFeedList(String json) {
        return getList(json, new TypeToken<List<FeedNew>>() {}.getType());
    }

    public static List<Member> getMemberList(String json) {
        return getList(json, new TypeToken<List<Member>>() {}.getType());
    }

    public static List<UserSchedule> getUserSchedules(String json) {
        return getList(json, new TypeToken<List<UserSchedule>>() {}.getType());
    }

    private static <T> List<T> getList(String json, Type type) {
        // Shared by the four typed getters; the unchecked generic call relies on the caller's Type
        // matching T.
        List<T> list = Strings.isNull(json) ? null : gson.<List<T>>fromJson(json, type);
        return list == null ? new ArrayList<T>() : list;
    }
}
