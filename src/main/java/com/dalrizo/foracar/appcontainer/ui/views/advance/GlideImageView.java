/*
 * Loads a bitmap from a URL with Glide into this ImageView and can draw it masked to rounded
 * corners, over a background colour and under a border. setImageUrl only stores the URL, and the
 * next onMeasure starts the load once. When both layout dimensions are wrap_content, the measured
 * width becomes a cap, and a wider bitmap shrinks the view's layout params to fit it. setShape
 * builds the paints that onDraw uses to render the normal ImageView drawing offscreen, mask it and
 * stroke the border on top.
 */
package com.dalrizo.foracar.appcontainer.ui.views.advance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalrizo.foracar.appcontainer.util.Logger;

/**
 * 网络图片 自适应
 */

public class GlideImageView extends ImageView {
    /**
     * Makes onMeasure start the load only once per URL; setImageUrl clears it so the next measure
     * loads again.
     */
    private boolean loaded = false;
    /**
     * Set in onMeasure when both layout dimensions are wrap_content; it makes loadImage use the
     * resizing target instead of loading into the view.
     */
    private boolean wrapContent = false;
    private int maxWidth = 0;
    private SimpleTarget<Bitmap> target;
    private String imageUrl = null;
    /**
     * Transparent (0) until setShape; a non-zero value on its own sends onDraw down the offscreen
     * path.
     */
    private int backgroundColor;
    private int borderWidth;
    private int cornerRadius = 0;

    /**
     * Both stay null until setShape, which is how onDraw picks the plain ImageView drawing.
     */
    private Paint paint = null;
    private Paint maskPaint = null;

    public GlideImageView(Context context) {
        this(context, null);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useHardwareLayer();
    }

    private void useHardwareLayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * The image is loaded at the next measure.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // Nothing is fetched here: clearing loaded and requesting layout makes the next onMeasure
        // start the load.
        loaded = false;
        requestLayout();
    }

    /**
     * Corner radius and border width in px; the border is drawn in borderColor, and the
     * background colour shows where the image is transparent or missing.
     */
    public void setShape(int cornerRadius, int borderWidth, int borderColor, int backgroundColor) {
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;
        this.backgroundColor = backgroundColor;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Opaque, since its fill is also the corner mask.
        paint.setColor(borderColor | 0xFF000000);
        paint.setStrokeWidth(borderWidth);
        // The layer keeps the image only where the rounded rectangle is drawn.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        invalidate();
    }

    private void loadImage() {
        // A null or empty URL requests nothing and leaves the current image in place.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (wrapContent) {
            target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    // Example: a 1200x800 bitmap with maxWidth 600 gives layout params of 600x400.
                    // A bitmap no wider than maxWidth, or a maxWidth of 0, leaves the params
                    // unchanged.
                    if (maxWidth > 0 && width > maxWidth) {
                        GlideImageView.this.getLayoutParams().width = maxWidth;
                        GlideImageView.this.getLayoutParams().height = (int) (maxWidth * height * 1.f / width);
                        GlideImageView.this.requestLayout();
                    }
                    Logger.debug("bitmap size - " + width + ":" + height + "  view size - " + maxWidth);
                    GlideImageView.this.setImageBitmap(resource);
                }
            };
            // The request is tied to the application context rather than to an activity, and
            // RGB_565 is preferred, which takes 2 bytes per pixel for images without alpha.
            Glide.with(getContext().getApplicationContext()).load(imageUrl).asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(target);
        } else {
            Glide.with(getContext().getApplicationContext()).load(imageUrl).asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565).dontAnimate().into(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bitmap.createBitmap throws on a zero width or height, so a view that has not been laid
        // out draws nothing.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // Once setShape has run, both paints are non-null, so the offscreen path is taken even
        // with a radius and border of 0.
        if (paint == null && maskPaint == null && backgroundColor == 0) {
            super.onDraw(canvas);
            return;
        }

        //获取原始的Bitmap，同时创建一个和Bitmap一样大小的透明区域，用来绘制图片呈现圆角效果
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // A new view-sized ARGB_8888 bitmap is allocated on every draw, and the ImageView drawing
        // is rendered into it over the background colour.
        Canvas imageCanvas = new Canvas(image);

        imageCanvas.drawColor(backgroundColor);
        super.onDraw(imageCanvas);

        // 定义矩形区域的范围
        RectF frame = new RectF(0 + borderWidth / 2, 0 + borderWidth / 2,
                getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);

        // The frame is inset by half the border (integer division: a border of 5 gives an inset of
        // 2) so the centred stroke stays inside the view. On restore, the DST_IN layer keeps the
        // image only under the filled rounded rectangle.
        if (cornerRadius > 0) {
            // 将透明区域呈现指定的圆角样式
            int sc = imageCanvas.saveLayer(0.0F, 0.0F, canvas.getWidth(),
                    canvas.getHeight(), maskPaint, Canvas.ALL_SAVE_FLAG);

            paint.setStyle(Paint.Style.FILL);
            imageCanvas.drawRoundRect(frame, cornerRadius, cornerRadius, paint);
            imageCanvas.restoreToCount(sc);
        }

        // 绘制图片
        canvas.drawBitmap(image, 0, 0, null);

        // Draw border
        if (borderWidth > 0) {
            // The border is stroked on the view canvas after the masked image has been drawn, so
            // the mask does not clip it.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(frame, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This runs after super.onMeasure, so wrapContent and maxWidth are set before loadImage
        // reads them; for example, a width spec of 1080 makes maxWidth 1080.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            wrapContent = true;
            maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (!loaded) {
            loadImage();
            loaded = true;
        }
    }
}
