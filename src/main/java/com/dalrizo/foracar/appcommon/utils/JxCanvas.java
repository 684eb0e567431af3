/*
 * Draws one line of text vertically centered in a rectangle, either horizontally centered or
 * left-aligned.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class JxCanvas {

    /**
     * 绘制文字（文字垂直居中[textAlign=centerRight:中心为rect垂直中心],centerRight(居中)，centerLeft(左对齐)）
     * @param canvas
     * @param paint
     * @param text
     * @param drawRect 绘制区域(默认垂直方向绘制居中)
     * @param centerRight 绘制文字是否水平居中 true:居中
     */
    public static void drawCenterText(Canvas canvas, Paint paint,String text, RectF drawRect, boolean centerRight) {
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Centers the font's top-to-bottom box in the rect, then shifts down to the baseline.
        // Example: a rect from 0 to 100 with metrics top -40 and bottom 10 gives 0 + (100 - 10 -
        // 40) / 2 + 40 = 65, so the glyphs span 25 to 75.
        float baseY = drawRect.top + (drawRect.bottom - drawRect.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;
        float dx =0;
        if(centerRight){
            // The alignment is set on the caller's paint and stays set after this call returns.
            paint.setTextAlign(Paint.Align.CENTER);
            dx = drawRect.centerX();
        }else{
            paint.setTextAlign(Paint.Align.LEFT);
            dx = drawRect.left;
        }
        canvas.drawText(text,dx, baseY, paint);
    }
}
