/*
 * Draws a thin line. Measuring fixes one side at 1 px, and draw strokes a path from the top-left
 * to the bottom-right corner, which with a 1 px side runs along one edge. Only setLineType(1)
 * creates the dashed paint; with any other type nothing is stroked and only the background shows.
 */
package com.dalrizo.foracar.appcontainer.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {

    private Paint linePaint;
    private int lineType;
    private int lineColor;
    private boolean vertical;

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.linePaint != null) {
            // The color is read at draw time, so setLineColor may be called before or after
            // setLineType.
            this.linePaint.setColor(lineColor);
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(getWidth(), getHeight());
            canvas.drawPath(path, linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The line is always exactly 1 px thick.
        if (vertical) {
            // When vertical is set the width is fixed, otherwise the height; the other side keeps
            // the parent's spec.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
        if (lineType == 1) {
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(1);
            linePaint.setAntiAlias(true);
            // The dash pattern draws 5 px, leaves a 5 px gap and repeats, starting at phase 0.
            PathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 0);
            linePaint.setPathEffect(effects);
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
