/*
 * Draws the image clipped to a circle centred in the view, with a radius of half the shorter side.
 * The rest of the view stays blank.
 */
package com.dalrizo.foracar.appcommon.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形 ImageView：内容裁剪为内切圆
 */
public class CircleImageView extends ImageView {

    /**
     * Reused on every draw so that onDraw allocates nothing. It is reset before each use.
     */
    private final Path path = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        path.reset();
        // For a 200x100 view, the centre is (100, 50) and the radius is 50.
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Saving and restoring around the clip keeps the circle from limiting anything drawn after
        // super.onDraw.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
