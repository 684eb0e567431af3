/*
 * Draws a square progress indicator made of a filled background disc, a full ring track, a
 * progress arc and centered text. The arc is drawn from mAnimTmpProgress, while mProgress keeps
 * the target value. setProgress(int) sets both values at once. The animated setProgress and
 * startCount instead move mAnimTmpProgress through a shared ValueAnimator whose updates call
 * invalidate. Each new animation first cancels the previous one through stopCount and then
 * replaces mValueAnimator. Colors, sizes, paddings and text come from XML attributes, and each
 * falls back to its DEFAULT_* constant.
 */
package com.dalrizo.foracar.appcommon.customView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dalrizo.foracar.appcommon.R;
import com.dalrizo.foracar.appcommon.utils.JxCanvas;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 圆环进度显示控件
 */
public class RingProgressView extends View {
    /**
     * Canvas measures angles clockwise from the 3 o'clock position, so 270 degrees puts the start
     * of the arc at 12 o'clock.
     */
    private static final int DEFAULT_START_ANGLE = 270;
    /**
     * The size, width and padding defaults are used as pixel values as they stand, with no density
     * conversion.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;
    private static final int DEFAULT_RING_WIDTH = 6;
    private static final int DEFAULT_RING_BG_WIDTH = 6;
    private static final int DEFAULT_RING_PADDING = 6;
    private static final int DEFAULT_RING_BG_PADDING = 6;
    private static final int DEFAULT_RING_COLOR = Color.RED;
    private static final int DEFAULT_CIRCLE_BG_COLOR = Color.LTGRAY;
    private static final int DEFAULT_RING_BG_COLOR = Color.GRAY;
    private static final int DEFAULT_TEXT_COLOR = Color.BLACK;

    // 变量
    private Paint paintRing;             // 画环的画笔
    private Paint paintCircle;           // 画背景圆的画笔
    private Paint paintText;             // 画圆内文字的画笔

    // 属性
    private int ringColor            = DEFAULT_RING_COLOR;          // 环颜色
    private int ringBgColor          = DEFAULT_RING_BG_COLOR;       // 环背景颜色
    private int circleBgColor        = DEFAULT_CIRCLE_BG_COLOR;     // 圆背景颜色
    private int textColor            = DEFAULT_TEXT_COLOR;          // 文字颜色
    private float textSize             = DEFAULT_TEXT_SIZE;           // 文字大小
    private int ringWidth            = DEFAULT_RING_WIDTH;          // 环宽度
    private int ringBgWidth          = DEFAULT_RING_BG_WIDTH;       // 环背景宽度
    private int ringPadding          = DEFAULT_RING_PADDING;        // 环到边缘边距
    private int ringBgPadding        = DEFAULT_RING_BG_PADDING;     // 环背景到边缘边距
    private String  text;                                            // 中心文字字符串

    /**
     * Bounds of the progress arc, recomputed on each draw. The text is centered in these same
     * bounds.
     */
    private RectF mRingRect = new RectF(); // 画环用的矩形
    private int mStartAngle = DEFAULT_START_ANGLE; // 起始角度,默认为上方
    private int mProgress = 0;                    // 进度
    /**
     * The value that is actually drawn. It trails mProgress while an animation runs and jumps to
     * it on setProgress(int).
     */
    private int mAnimTmpProgress = 0;             // 动画中的进度
    private int mRotationDirection = ROTATION_DIRECTION_CLOCKWISE; // 旋转方向

    /**
     * A single animator is shared by the animated setProgress and by startCount. Only the latest
     * one is kept, so a new call must cancel the old one first.
     */
    private ValueAnimator mValueAnimator;  // 数值变化器

    // ------------------方法-------------------------------
    public RingProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Attributes are parsed before the paints are built. Colors and widths go onto the paints only
     * at draw time, so the paints never need updating when a field changes.
     */
    private void init(Context context, AttributeSet attrs) {
        // 解析属性
        parseAttribute(context, attrs);
        // 加载实例
        paintRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        // STROKE with a round cap draws the arc as a line along the circle with rounded ends. Each
        // cap reaches half the stroke width past its end.
        paintRing.setStyle(Paint.Style.STROKE);
        paintRing.setStrokeCap(Paint.Cap.ROUND);
        paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircle.setStyle(Paint.Style.FILL);
        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text paint uses FILL, so glyphs are drawn filled.
        paintText.setStyle(Paint.Style.FILL);
    }


    // 解析属性
    private void parseAttribute(Context context, AttributeSet attrs) {
        // Without an attribute set, as with the one-argument constructor, every field keeps its
        // default.
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView);
            // 有资源id时取资源值, 否则取直接值, -1表示无资源id
            int ringColorRes = attributes.getResourceId(R.styleable.RingProgressView_ringColor, -1);
            // getResourceId returns -1 when the attribute is a plain value or absent, so the value
            // is read directly with the default as fallback. A reference such as a color resource
            // is resolved through Resources instead. The same pattern repeats for each attribute
            // below.
            ringColor = (ringColorRes == -1) ? attributes.getColor(R.styleable.RingProgressView_ringColor, DEFAULT_RING_COLOR) : context.getResources().getColor(ringColorRes);
            this.ringBgColor = attributes.getResourceId(R.styleable.RingProgressView_ringBgColor, -1) == -1 ? attributes.getColor(R.styleable.RingProgressView_ringBgColor, DEFAULT_RING_BG_COLOR) : context.getResources().getColor(attributes.getResourceId(R.styleable.RingProgressView_ringBgColor, -1));
            this.circleBgColor = attributes.getResourceId(R.styleable.RingProgressView_circleBgColor, -1) == -1 ? attributes.getColor(R.styleable.RingProgressView_circleBgColor, DEFAULT_CIRCLE_BG_COLOR) : context.getResources().getColor(attributes.getResourceId(R.styleable.RingProgressView_circleBgColor, -1));
            this.textColor = attributes.getResourceId(R.styleable.RingProgressView_textColor, -1) == -1 ? attributes.getColor(R.styleable.RingProgressView_textColor, DEFAULT_TEXT_COLOR) : context.getResources().getColor(attributes.getResourceId(R.styleable.RingProgressView_textColor, -1));
            // Text size, widths and paddings are read as whole pixels, so the default of 16 means
            // 16 px.
            this.textSize = attributes.getResourceId(R.styleable.RingProgressView_textSize, -1) == -1 ? attributes.getDimensionPixelSize(R.styleable.RingProgressView_textSize, DEFAULT_TEXT_SIZE) : context.getResources().getDimensionPixelSize(attributes.getResourceId(R.styleable.RingProgressView_textSize, -1));
            this.ringWidth = attributes.getResourceId(R.styleable.RingProgressView_ringWidth, -1) == -1 ? attributes.getDimensionPixelSize(R.styleable.RingProgressView_ringWidth, DEFAULT_RING_WIDTH) : context.getResources().getDimensionPixelSize(attributes.getResourceId(R.styleable.RingProgressView_ringWidth, -1));
            this.ringBgWidth = attributes.getResourceId(R.styleable.RingProgressView_ringBgWidth, -1) == -1 ? attributes.getDimensionPixelSize(R.styleable.RingProgressView_ringBgWidth, DEFAULT_RING_BG_WIDTH) : context.getResources().getDimensionPixelSize(attributes.getResourceId(R.styleable.RingProgressView_ringBgWidth, -1));
            this.ringPadding = attributes.getResourceId(R.styleable.RingProgressView_ringPadding, -1) == -1 ? attributes.getDimensionPixelSize(R.styleable.RingProgressView_ringPadding, DEFAULT_RING_PADDING) : context.getResources().getDimensionPixelSize(attributes.getResourceId(R.styleable.RingProgressView_ringPadding, -1));
            this.ringBgPadding = attributes.getResourceId(R.styleable.RingProgressView_ringBgPadding, -1) == -1 ? attributes.getDimensionPixelSize(R.styleable.RingProgressView_ringBgPadding, DEFAULT_RING_BG_PADDING) : context.getResources().getDimensionPixelSize(attributes.getResourceId(R.styleable.RingProgressView_ringBgPadding, -1));
            // text stays null when the attribute is absent.
            this.text = attributes.getResourceId(R.styleable.RingProgressView_text, -1) == -1 ? attributes.getString(R.styleable.RingProgressView_text) : context.getResources().getString(attributes.getResourceId(R.styleable.RingProgressView_text, -1));
            // The TypedArray must be recycled after use, and all values above are already stored
            // in fields.
            attributes.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画圆背景
        paintCircle.setColor(circleBgColor);
        // The disc spans the full width: a 200 px view gives radius 100.
        drawCircle(canvas, getWidth() / 2, paintCircle);
        // 画环背景
        paintRing.setColor(ringBgColor);
        // paintRing is shared by the track and the arc, so its color and stroke width are set
        // again before each use.
        paintRing.setStrokeWidth(ringBgWidth);
        // A stroke is centered on its path, so subtracting half the width keeps the outer edge
        // ringBgPadding inside the view. Example: width 200, ringBgWidth 6, ringBgPadding 6 give
        // radius 100 - 3 - 6 = 91 and an outer edge at 94.
        drawCircle(canvas, getWidth() / 2 - ringBgWidth / 2 - ringBgPadding, paintRing);
        // 画环
        paintRing.setColor(ringColor);
        paintRing.setStrokeWidth(ringWidth);
        // This call also sets mRingRect, which the text drawing below reads, so it has to stay
        // before it.
        drawArc(canvas, paintRing, mAnimTmpProgress);
        // 画文字
        paintText.setColor(textColor);
        paintText.setTextSize(textSize);
        JxCanvas.drawCenterText(canvas, paintText, text, mRingRect, true);
    }

    /**
     * 画圆
     */
    private void drawCircle(Canvas canvas, float radius, Paint paint) {
        // The center uses integer division, so an odd size such as 201 puts it at 100.
        canvas.drawCircle(getCenterX(), getCenterY(), radius, paint);
    }

    private int getCenterX() {
        return getWidth() / 2;
    }

    private int getCenterY() {
        return getHeight() / 2;
    }

    /**
     * 画圆弧
     */
    private void drawArc(Canvas canvas, Paint paint, int progress) {
        // progress * 360 is an int product that is then divided as a float. Progress 25 gives 9000
        // / 100.0 = 90 degrees, and 0 gives no arc.
        float sweepAngle = progress * 360 / 100.0f;
        // 处理旋转方向
        if (mRotationDirection == ROTATION_DIRECTION_ANTICLOCKWISE) {
            sweepAngle = -sweepAngle;
        }
        // 圆半径 = (View宽度 - 2*环边距 - 环宽)/2
        mRingRect.set(ringPadding + ringWidth / 2,
                ringPadding + ringWidth / 2,
                getWidth() - ringPadding - ringWidth / 2,
                getHeight() - ringPadding - ringWidth / 2
        );
        // useCenter is false, so only the curve is stroked, with no lines to the center.
        canvas.drawArc(mRingRect, mStartAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec modes are ignored and the view is a square of the smaller spec size, so 300 by 200
        // measures 200 by 200.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int min = Math.min(widthSize, heightSize);
        setMeasuredDimension(min, min);
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        // Out-of-range input is clamped: -5 becomes 0 and 150 becomes 100.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.mProgress = progress;
        // Setting the drawn value too makes the change show at once. A running animator is not
        // stopped here, and its next update overwrites mAnimTmpProgress.
        this.mAnimTmpProgress = progress;
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param anim 是否带动画
     * @param progress 进度
     * @param delay 延迟时间
     */
    public void setProgress(boolean anim, @IntRange(from = 0, to = 100) int progress, int delay) {
        // Uses 900 ms as the time for a full 0 to 100 sweep.
        setProgress(anim, progress, 900, delay);
    }

    /**
     * 设置进度
     *
     * @param anim 是否带动画
     * @param progress 进度
     * @param maxTime 进度值100时的用时 1000=1s
     * @param delay 延迟时间 1000=1s
     */
    public void setProgress(boolean anim, @IntRange(from = 0, to = 100) int progress, int maxTime, int delay) {
        // The animated path does not clamp progress; only the non-animated setProgress(int)
        // clamps. An animation still running from an earlier call is cancelled first.
        stopCount();
        if (anim) {
            // mProgress takes the target at once, so getProgress returns it while the arc is still
            // animating.
            this.mProgress = progress;
            mValueAnimator = ValueAnimator.ofInt(0, this.mProgress);
            // Duration scales with the target: maxTime 900 and progress 50 give 450 ms, while
            // progress 0 gives 0 ms.
            mValueAnimator.setDuration((long) (maxTime * this.mProgress / 100f));
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAnimTmpProgress = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mValueAnimator.setStartDelay(delay);
            // A DecelerateInterpolator with factor 1 starts fast and slows toward the target.
            mValueAnimator.setInterpolator(new DecelerateInterpolator(1));
            // An earlier animator held in mValueAnimator was cancelled above.
            mValueAnimator.start();
        } else {
            setProgress(progress);
        }
    }

    /**
     * 设置旋转方向
     */
    public void setRotationDirection(@RotationDirection int rotationDirection) {
        // There is no invalidate here, so the new direction shows on the next draw.
        this.mRotationDirection = rotationDirection;
    }

    /**
     * 开始计数
     */
    public void startCount(int duration, int delay, final Callback callback) {
        // Cancels any earlier animation first, and that animation's listener, if any, reports
        // onCancel. The count runs from 0 to 100 linearly over duration ms after delay ms. It
        // drives only mAnimTmpProgress, so getProgress keeps its earlier value.
        stopCount();
        mValueAnimator = ValueAnimator.ofInt(0, 100);
        mValueAnimator.setDuration(duration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimTmpProgress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel when an animator is cancelled.
            // This flag keeps onEnd for a run that finished on its own. Each startCount makes a
            // new listener, so the flag starts false every time.
            boolean isCancel = false;

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancel && callback != null) {
                    callback.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCancel = true;
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }
        });
        mValueAnimator.setStartDelay(delay);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.start();
    }

    /**
     * 停止计数
     */
    public void stopCount() {
        // Null until the first animated setProgress or startCount creates an animator.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * 获取旋转方向
     */
    public int getRotationDirection() {
        return mRotationDirection;
    }

    /**
     * Receives startCount's lifecycle events. Only onEnd must be implemented, and the others do
     * nothing by default.
     */
    public static abstract class Callback {
        public abstract void onEnd();

        public void onStart() {}

        public void onCancel() {}

        public void onRepeat() {}
    }

    /**
     * SOURCE retention means only lint checks the value at compile time, and at run time any int
     * is accepted.
     */
    @IntDef({ROTATION_DIRECTION_CLOCKWISE, ROTATION_DIRECTION_ANTICLOCKWISE,})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RotationDirection {}

    /**
     * 顺时针旋转
     */
    public static final int ROTATION_DIRECTION_CLOCKWISE = 0x001;
    /**
     * 逆时针旋转
     */
    public static final int ROTATION_DIRECTION_ANTICLOCKWISE = 0x002;
}
