/*
 * Builds a GradientDrawable background from a corner radius, stroke and fill colour. Values are
 * used as given in pixels, with no conversion.
 */
package com.dalrizo.foracar.appcontainer.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.dalrizo.foracar.appcontainer.anno.StyleValueType;

public class ShapeFactory {
    /**
     * DEFAULT_NOT_SET_COLOR in either colour means transparent (0); a radius of zero or less
     * leaves corners square.
     */
    public static Drawable createShapeDrawable(int radius, int strokeColor, int strokeWidth, int bgColor) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        if (bgColor != StyleValueType.DEFAULT_NOT_SET_COLOR) {
            shapeDrawable.setColor(bgColor);
        }else{
            shapeDrawable.setColor(0);
        }
        if (strokeColor != StyleValueType.DEFAULT_NOT_SET_COLOR) {
            // Stroke width is applied in both branches; only the colour falls back to transparent.
            shapeDrawable.setStroke(strokeWidth, strokeColor);
        }else{
            shapeDrawable.setStroke(strokeWidth,0);
        }
        if(radius > 0){
            shapeDrawable.setCornerRadius(radius);
        }
        return shapeDrawable;
    }
}
