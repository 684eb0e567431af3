/*
 * Reads typed values from a Gson JsonElement and returns a fallback instead of throwing when the
 * element is not an object or a field is missing or of the wrong type. The element itself must not
 * be null, because each method calls isJsonObject on it first.
 */
package com.dalrizo.foracar.appcontainer.helper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class JsonHelper {
    /**
     * 获取json的整数字段
     */
    public static int getInt(JsonElement element, String key, int defaultValue) {
        if (element.isJsonObject()) {
            try {
                // A missing key makes get return null; the resulting exception is caught and
                // defaultValue is returned. A numeric value is truncated, so 3.7 gives 3, and a
                // string such as "12" is parsed to 12.
                return element.getAsJsonObject().get(key).getAsInt();
            } catch (Exception e) {

            }
        }

        return defaultValue;
    }

    public static boolean hasKey(JsonElement element, String key) {
        if (element.isJsonObject()) {
            return element.getAsJsonObject().has(key);
        } else {
            return false;
        }
    }

    public static boolean getBoolean(JsonElement element, String key, boolean defaultValue) {
        if (element.isJsonObject()) {
            try {
                // A non-boolean primitive is parsed as text, so 1 or "yes" yields false rather
                // than defaultValue.
                return element.getAsJsonObject().get(key).getAsBoolean();
            } catch (Exception e) {

            }
        }

        return defaultValue;
    }

    public static String getString(JsonElement element, String key) {
        if (element.isJsonObject()) {
            try {
                return element.getAsJsonObject().get(key).getAsString();
            } catch (Exception e) {

            }
        }

        // A missing key, a JSON null or a non-primitive value all end here as an empty string.
        return "";
    }

    /**
     * 获取String数组
     */
    public static List<String> getStringList(JsonElement element, String key) {
        List<String> strList = new ArrayList<String>();
        if (element.isJsonObject()) {
            JsonElement child = element.getAsJsonObject().get(key);
            // A missing key or a value that is not an array gives an empty list.
            if (child != null && child.isJsonArray()) {
                JsonArray array = child.getAsJsonArray();
                int count = array.size();
                for (int i = 0; i < count; i++) {
                    // Unlike the other getters this call is not caught, so an object or null
                    // element inside the array throws out of the method.
                    strList.add(array.get(i).getAsString());
                }
            }
        }

        return strList;
    }
}
