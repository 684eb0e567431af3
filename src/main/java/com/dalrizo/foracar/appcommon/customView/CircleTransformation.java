/*
 * A Glide transformation that crops a bitmap to its centered square, paints it as a circle and can
 * stroke a colored ring around the edge. The output bitmap is taken from Glide's bitmap pool when
 * one of the right size is free, or else newly created. It is returned wrapped in a pool-backed
 * resource.
 */
package com.dalrizo.foracar.appcommon.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Transformation;

public class CircleTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    private int mCircleSize;
    private int mCircleColor;

    public CircleTransformation(Context context, int circleSize, int circleColor) {
        this(Glide.get(context).getBitmapPool());
        this.mCircleSize = circleSize;
        this.mCircleColor = circleColor;
    }

    /**
     * When built with only a pool, the ring size stays 0, so no ring is drawn.
     */
    public CircleTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @Override
    public String getId() {
        // This id is the cache key Glide uses for the transformed result; it varies with ring
        // size and color.
        return "YHCircleTransformation(" + mCircleSize + "," + mCircleColor + ")";
    }


    @Override
    public com.bumptech.glide.load.engine.Resource<Bitmap> transform(com.bumptech.glide.load.engine.Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();                                                                //原图
        // The square side is the shorter edge, and x and y center it. A 200x300 source gives size
        // 200, x 0 and y 50.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);                          //结果图
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the shader by -x, -y makes the canvas origin sample the source at (x, y), so
        // the middle of the image fills the circle.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);                                                        //画圆圈
        // The ring is drawn over the circle's edge, so its color covers the outer part of the
        // image.
        if (mCircleSize > 0) {
            //画圆环
            Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(mCircleSize);
            ringPaint.setColor(mCircleColor);
            // A stroke is centered on its path, so the radius is pulled in by half the stroke
            // width to keep the ring inside the bitmap. The integer half rounds down, so a 5 px
            // ring uses radius r - 2, while a 1 px ring uses r - 1.
            canvas.drawCircle(r, r, r - (mCircleSize == 1 ? 1f : mCircleSize / 2), ringPaint);
        }
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(result, mBitmapPool);
    }
}
