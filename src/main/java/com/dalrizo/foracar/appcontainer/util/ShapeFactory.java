package com.dalrizo.foracar.appcontainer.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeFactory {
    /**
     * -34953 in either colour means transparent (0); a radius of zero or less leaves corners
     * square.
     */
    public static Drawable createShapeDrawable(int radius, int strokeColor, int strokeWidth, int bgColor) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        if (bgColor != -34953) {
            shapeDrawable.setColor(bgColor);
        }else{
            shapeDrawable.setColor(0);
        }
        if (strokeColor != -34953) {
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
