/*
 * Reads typed attributes out of a JSON object with Gson, returning the caller's default when the
 * key is absent.
 */
package com.dalrizo.foracar.appcontainer.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 属性助手类。
 */
public final class JsonAttrs {
    public static float getFloat(JsonElement element, String attr, float defaultValue) {
        // Except in getString, element must be a JSON object, and a present value Gson cannot
        // convert is not caught here.
        JsonObject obj = element.getAsJsonObject();
        JsonElement ele = obj.get(attr);
        if (ele == null) {
            return defaultValue;
        }

        return ele.getAsFloat();
    }

    public static int getInt(JsonElement element, String attr, int defaultValue) {
        JsonObject obj = element.getAsJsonObject();
        JsonElement ele = obj.get(attr);
        if (ele != null) {
            return ele.getAsInt();
        }

        return defaultValue;
    }

    /**
     * 获取string属性。
     */
    public static String getString(JsonElement element, String attr) {
        // Never returns null: a non-object element, a missing key, or a value that is an object,
        // array or JSON null gives an empty string, while numbers and booleans come back as text,
        // so 12 gives "12".
        if (!element.isJsonObject()) {
            return "";
        }

        JsonObject obj = element.getAsJsonObject();
        JsonElement ele = obj.get(attr);
        if (ele == null || !ele.isJsonPrimitive()) {
            return "";
        }

        return ele.getAsString();
    }

    /**
     * 获取boolean属性。
     */
    public static boolean getBooleanWithDefault(JsonElement element, String attr, boolean defaultValue) {
        JsonObject obj = element.getAsJsonObject();
        JsonElement ele = obj.get(attr);
        if (ele != null) {
            return ele.getAsBoolean();
        }

        return defaultValue;
    }

    /**
     * 获取boolean属性。
     */
    public static boolean getBooleanOrFalse(JsonElement element, String attr) {
        JsonObject obj = element.getAsJsonObject();
        JsonElement ele = obj.get(attr);
        if (ele != null) {
            return ele.getAsBoolean();
        }

        return false;
    }
}
