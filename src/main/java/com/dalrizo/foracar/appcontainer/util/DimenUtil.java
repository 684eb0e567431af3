/*
 * Turns JSON style attributes into pixels, colours, gravity flags and booleans, using display
 * metrics from the context held by ContextHolder.
 */
package com.dalrizo.foracar.appcontainer.util;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.dalrizo.foracar.appcontainer.ui.template.ContextHolder;
import com.dalrizo.foracar.appcontainer.ui.util.GravityConverter;

import org.apache.commons.lang3.StringUtils;

/**
 * 样式助手类。
 */
public final class DimenUtil {
    public static int scaleFromDesign(int designPx){
        // Scales a value from a 320-pixel-wide design to dp: on a 1080-pixel-wide screen at
        // density 3, 100 gives 100*1080/320/3 = 112.5, rounded to 113.
        double dp = designPx * ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().widthPixels / 320.0f / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
        return (int) (dp + .5);//0.5四舍五入算法
    }
    /**
     * 获取像素值。一般直接用于代码设置宽高时。
     */
    public static int getScaledSize(JsonElement element, @NonNull String attribute) {
        // A missing attribute gives -2, which is WRAP_CONTENT in ViewGroup.LayoutParams. Values of
        // zero or below come back unconverted, so -1 stays -1, while 10 at density 2 becomes 20.
        int value = JsonAttrs.getInt(element, attribute, -2);
        if (value > 0) {
            value = dpToPx(value);
        }

        return value;
    }

    /**
     * 获取像素值。
     * 如果用于代码设置宽高，则尽量使用 {@link #getScaledSize(JsonElement, String)}。
     */
    public static int getScaledSizeWithDefault(JsonElement element, @NonNull String attribute, int def) {
        int value = JsonAttrs.getInt(element, attribute, def);
        // Unlike getScaledSize, every value, negatives included, is multiplied by density.
        return (int) (value * ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density + .5f);
    }

    public static int dpToPx(int dp) {
        return (int) (dp * ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density + .5f);
    }

    /**
     * 获取颜色值。
     */
    public static int getColor(JsonElement element, @NonNull String attribute, int defaultColor) {
        try {
            String colorStr = JsonAttrs.getString(element, attribute);
            if (StringUtils.isEmpty(colorStr)) {
                return defaultColor;
            }

            // A string Color.parseColor cannot read throws and is answered with defaultColor, as
            // is a missing or non-primitive attribute, which reads as empty.
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    /**
     * 获取布尔值。
     */
    public static boolean getBoolean(JsonElement element, @NonNull String attribute) {
        return JsonAttrs.getBooleanOrFalse(element, attribute);
    }

    public static int getRawInt(JsonElement element, @NonNull String attribute, int defaultValue) {
        return JsonAttrs.getInt(element, attribute, defaultValue);
    }

    /**
     * A missing key returns the given value without conversion; a present key goes through
     * GravityConverter.
     */
    public static int getConvertedGravity(JsonElement element, @NonNull String key, int value) {
        if (!element.getAsJsonObject().has(key)) {
            return value;
        }

        return GravityConverter.convertFlags(JsonAttrs.getInt(element, key, value));
    }
}
