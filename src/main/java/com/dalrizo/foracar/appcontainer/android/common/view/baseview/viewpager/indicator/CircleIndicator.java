/*
 * Draws a row of pageCount dots centred in the view, sized from its height, and repaints whenever
 * the count or the current page changes.
 */
package com.dalrizo.foracar.appcontainer.android.common.view.baseview.viewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Page indicator: one dot per page, centred in a row, the current page's dot filled white and
 * the others half transparent.
 */
public class CircleIndicator extends View {

    private int pageCount;

    private int currentPage;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context) {
        super(context);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setCurrentPage(int page) {
        this.currentPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero or negative count draws nothing.
        if (pageCount <= 0) {
            return;
        }
        // The radius is a quarter of the height, and centres sit four radii apart. With height 20,
        // width 200 and 3 pages: radius 5, gap 20, and centres at 80, 100 and 120.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float startX = (getWidth() - gap * (pageCount - 1)) / 2f;
        for (int i = 0; i < pageCount; i++) {
            // A currentPage outside 0..pageCount-1 leaves every dot half transparent.
            paint.setColor(i == currentPage ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(startX + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
