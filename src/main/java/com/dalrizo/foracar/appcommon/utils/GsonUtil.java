/*
 * Static helpers that convert between JSON text and Java objects and pull single typed fields out
 * of JSON. Whole-object conversion goes through one shared Gson instance, created once in the
 * static block. The field getters come in pairs: one takes a Gson JsonElement, the other takes raw
 * text parsed with org.json. Most field getters turn a missing field or a wrong type into the
 * caller's default, an empty string or null, instead of throwing.
 */
package com.dalrizo.foracar.appcommon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {
    private static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    private GsonUtil() {
    }

    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }


    /**
     * Round-trips through JSON text: the object is serialized and read back as clazz, so fields
     * match by JSON name. For example, a Map with key "id" fills a bean field named id. Unlike the
     * String overload, neither step catches exceptions.
     */
    public static <T> T GsonToBean(Object object, Class<T> clazz) {
        T t = null;
        if (gson != null) {
            String json = gson.toJson(object);
            t = gson.fromJson(json, clazz);
        }
        return t;
    }


    /**
     * Malformed JSON or a type mismatch is logged and yields null, and null input also gives null,
     * so callers must null-check the result.
     */
    public static <T> T GsonToBean(String json, Class<T> clazz) {
        T t = null;
        if (gson != null) {
            try {
                t = gson.fromJson(json, clazz);
            } catch (Exception e) {
                LogUtil.e(GsonUtil.class.getName(), e.getMessage());
            }
        }
        return t;
    }


    /**
     * Each array element is converted separately with clazz, so the element type is known at
     * runtime. An empty array gives an empty list. Input that is not a JSON array, or an element
     * that does not fit clazz, throws out of this method.
     */
    public static <T> List<T> GsonToList(String json, Class<T> clazz) {
        List<T> list = new ArrayList();
        //利用JsonParser把json字符串解析成JsonArray。
        JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement elem : jsonArray) {
            T t = gson.fromJson(elem, clazz);
            //将解析出的对象添加到list集合里面。
            list.add(t);
        }
        //返回结果！！！！
        return list;
    }


    /**
     * T is only a compile-time label: the type variable cannot be resolved at runtime, so the
     * values are whatever Gson builds for it, and a later cast to T can fail on read.
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String json) {

        List<Map<String, T>> list = null;
        if (gson != null) {
            list = gson.fromJson(json, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }


    /**
     * T has the same limitation as in GsonToListMaps. Null JSON gives null, and malformed JSON
     * throws out of this method.
     */
    public static <T> Map<String, T> GsonToMaps(String json) {

        Map<String, T> map = null;
        if (gson != null) {
            map = gson.fromJson(json, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }

    /**
     * elem must be non-null, because isJsonObject is called outside the try. A missing field, JSON
     * null, or an object or array value returns the default. A string value is read with
     * Boolean.parseBoolean, so "yes" gives false rather than the default.
     */
    public static boolean getBoolFromJsonElem(JsonElement elem, String field,
                                              boolean defaut) {
        boolean result = defaut;
        if (elem.isJsonObject()) {
            try {
                JsonObject jsonObject = elem.getAsJsonObject();
                result = jsonObject.get(field).getAsBoolean();
            } catch (Exception e) {
                return defaut;
            }
        }
        return result;
    }

    /**
     * 获取BOOLEAN
     *
     * @param elem
     * @param field
     * @param defaut
     */
    public static boolean getBoolFromJsonElem(String elem, String field,
                                              boolean defaut) {
        boolean result = defaut;
        if (!StringUtil.isEmpty(elem)) {
            try {
                JSONObject jsonObject = new JSONObject(elem);
                // The cast only accepts a stored Boolean, so a quoted "true" or a number throws
                // and returns the default. Empty text, malformed JSON and a missing field also
                // return the default.
                result = (boolean) jsonObject.get(field);
            } catch (Exception e) {
                return defaut;
            }
        }
        return result;
    }

    /**
     * 获取int
     *
     * @param elem
     * @param field
     * @param defaut
     */
    public static int getIntFromJsonElem(JsonElement elem, String field,
                                         int defaut) {
        int result = defaut;
        if (elem.isJsonObject()) {
            try {
                JsonObject jsonObject = elem.getAsJsonObject();
                // getAsInt parses a string primitive, so "12" gives 12. Text such as "abc", an
                // object, an array or JSON null throws and falls back to the default.
                result = jsonObject.get(field).getAsInt();
            } catch (Exception e) {
                return defaut;
            }
        }
        return result;
    }

    /**
     * 获取INT
     *
     * @param elem
     * @param field
     * @param defaut
     */
    public static int getIntFromJsonElem(String elem, String field,
                                         int defaut) {
        int result = defaut;
        if (!StringUtil.isEmpty(elem)) {
            try {
                JSONObject jsonObject = new JSONObject(elem);
                // The cast needs an Integer. org.json keeps 5 as an Integer, but 5.0 becomes a
                // Double and a value outside int range a Long, so both fall back to the default,
                // as does a quoted "5".
                result = (int) jsonObject.get(field);
            } catch (Exception e) {
                return defaut;
            }
        }
        return result;
    }

    /**
     * 获取listString
     *
     * @param elem
     * @param field
     */
    public static List<String> getListFromJsonElem(JsonElement elem,
                                                   String field) {
        List<String> list = new ArrayList<String>();
        // A missing or non-array field gives an empty list. Elements are read with getAsString, so
        // numbers come back as text. An object, array or JSON null element throws out of this
        // method, since nothing is caught here.
        if (elem.isJsonObject()) {
            JsonElement element = elem.getAsJsonObject().get(field);
            if (element != null && element.isJsonArray()) {
                JsonArray jarray = element.getAsJsonArray();
                int len = jarray.size();
                for (int i = 0; i < len; i++) {
                    list.add(jarray.get(i).getAsString());
                }
            }
        }
        return list;
    }

    /**
     * 获取listString
     *
     * @param elem
     * @param field
     */
    public static List<String> getListFromJsonElem(String elem, String field) {
        List<String> list = new ArrayList<String>();
        // Any element is accepted: toString turns numbers into text, nested values into their JSON
        // text and JSON null into "null". A field that is not an array makes getJSONArray throw
        // JSONException, which is printed and leaves the list empty.
        try {
            JSONObject jsonObject = new JSONObject(elem);

            if (jsonObject.has(field)) {
                if (jsonObject.getJSONArray(field) != null) {
                    JSONArray array = jsonObject.getJSONArray(field);
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        list.add(array.get(i).toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String getStringFromJson(JSONObject elem, String field) {
        String str = "";
        if (elem != null) {
            try {
                // A missing field throws inside get and returns "". A JSON null value comes back
                // as the text "null", not as an empty string.
                str = elem.get(field).toString();
            } catch (Exception e) {
                return "";
            }
        }
        return str;
    }

    public static Object getValueFromJson(JSONObject elem, String field) {
        Object obj = null;
        if (elem != null) {
            try {
                // The stored value is returned as-is, so the caller sees org.json types such as
                // Integer, JSONObject or JSONObject.NULL. Null means either a null object or a
                // missing field.
                obj = elem.get(field);
            } catch (Exception e) {
                return null;
            }
        }
        return obj;
    }

    /**
     * 获取String
     *
     * @param elem
     * @param field
     */
    public static String getStringFromJsonElem(JsonElement elem, String field) {
        String str = "";
        // getAsString fails on objects, arrays and JSON null, so those return "" just like a
        // missing field. Numbers and booleans come back as their text.
        if (elem.isJsonObject()) {
            try {
                JsonObject jsonObject = elem.getAsJsonObject();
                str = jsonObject.get(field).getAsString();
            } catch (Exception e) {
                return "";
            }
        }
        return str;
    }

    /**
     * 获取String
     *
     * @param elem
     * @param field
     */
    public static String getStringFromJsonElem(String elem, String field) {
        String str = "";

        if (!StringUtil.isEmpty(elem)) {
            try {
                JSONObject jsonObject = new JSONObject(elem);
                // toString keeps a nested object as its JSON text, whereas the JsonElement
                // overload returns "" for it.
                str = jsonObject.get(field).toString();
            } catch (Exception e) {
                return "";
            }
        }
        return str;
    }

    public static String getStringFromJsonStr(String str, String field) {
        String ret = "";

        if (!StringUtil.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                // Empty input, malformed JSON and a missing field all give "".
                ret = jsonObject.get(field).toString();
            } catch (Exception e) {
                return "";
            }
        }
        return ret;
    }
}
