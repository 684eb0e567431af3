/*
 * Shows an optional tag label followed by body text that is broken across two lines by measured
 * pixel width. setTagText is the entry point: it strips line breaks, applies the parsed colors and
 * sizes, shows or hides the tag and works out the width left for text. It then calls setNormalText
 * either at once or after the first layout pass. setNormalText asks autoSplitText for the two
 * pieces and fills the first and second line views. The width used for splitting lives in tvWidth,
 * which comes from setTvWidth, from allWidth, or from the laid-out line view.
 */
package com.dalrizo.foracar.appcommon.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.R;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 车辆标签类型的textview
 * 含有tag标签 UI显示 可以当两行都用的时候设置allwidth 更自由
 */
public class AutoTextView extends RelativeLayout {

    /**
     * These defaults are static, so each init overwrites them for every instance from the current
     * context's resources. They must be set before parseAttribute reads them.
     */
    private static int DEFAULT_TEXT_COLOR;
    private static int DEFAULT_TAG_TEXT_COLOR;
    private static int DEFAULT_TEXT_SIZE;
    private static int DEFAULT_TAG_TEXT_SIZE;
    private static int DEFAULT_TAG_BG_STYLE;
    private Context context;
    private TextView tv_tag;
    private TextView tv_line_one;
    private TextView tv_line_two;
    /**
     * 正文颜色
     **/
    private int textColor;
    /**
     * 正文字体大小
     **/
    private int textSize;
    /**
     * 标签颜色
     **/
    private int tagTextColor;
    /**
     * 标签字体大小
     **/
    private int tagTextSize;
    /**
     * 标签背景style
     **/
    private int tagBg;
    /**
     * 整个宽的宽度
     **/
    float allWidth;

    /**
     * Pixel width available for the first line. Zero or less means unknown: setTagText then waits
     * for layout, and autoSplitText falls back to the view's width minus padding.
     */
    float tvWidth;

    public AutoTextView(Context context) {
        super(context);
        // Each constructor stores context before calling init, because init and initDefaultStyle
        // read this field.
        this.context = context;
        init(null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * 按可用宽度将文本切分为两行
     * @param textView 自动分割文本内容的TextView
     * @param string 待分割的字符串
     * @return 分割后的字符串
     */
    private List<String> autoSplitText(TextView textView, String string) {
        // Per-character widths come from the TextView's own paint, while the whole-string check
        // below uses a fresh paint sized from textSize. The two measurements may therefore not
        // agree exactly.
        final Paint tvPaint = textView.getPaint(); //绘制TextView的画笔
        if (tvWidth <= 0) {
            tvWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight(); //控件可用宽度
        }
        //将宽度规范后再测量出view的width和height
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        StringBuilder lineTextOne = new StringBuilder();
        StringBuilder lineTextTwo = new StringBuilder();
        char fixChar;                                                                 //修正字符
        float lineWidth = 0;                                                            //行宽
        // When the whole string fits, all of it goes to line one and line two stays empty.
        if (getTextWidth(context, string, textSize) <= tvWidth) {
            lineTextOne.append(string);
        } else {
            // lineWidth only grows, so once one character overflows, it and every later character
            // go to line two, which is never trimmed. For example, with tvWidth 100 and characters
            // 30 px wide, "ABCDE" gives "ABC" (90 px) and "DE".
            for (int i = 0; i != string.length(); ++i) {
                fixChar = string.charAt(i);
                lineWidth += tvPaint.measureText(String.valueOf(fixChar));
                if (lineWidth <= tvWidth) {
                    lineTextOne.append(fixChar);                                          //若行宽度小于设定宽度则将此字符追加到第一行尾部
                } else {
                    //超出宽度的字符追加到第二行
                    lineTextTwo.append(fixChar);
                }
            }
        }
        // The list always has exactly two entries, and either of them may be empty.
        List<String> stringList = new ArrayList<>();
        stringList.add(lineTextOne.toString());
        stringList.add(lineTextTwo.toString());
        return stringList;
    }


    /**
     * @param attrs attributeset
     * @function 设置TextView属性
     */
    private void parseAttribute(Context context, AttributeSet attrs) {

        // Without attributes, as with the one-argument constructor, every value falls back to the
        // static defaults.
        if (attrs != null) {

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoTextView);
            // A resource id of -1 means the attribute is a literal value or is absent, so it is
            // read directly with the default as fallback. Otherwise the referenced resource is
            // looked up.
            int norTextColorId = ta.getResourceId(R.styleable.AutoTextView_normalTextColor, -1);
            if (norTextColorId == -1) {
                textColor = ta.getColor(R.styleable.AutoTextView_normalTextColor, DEFAULT_TEXT_COLOR);
            } else {
                textColor = context.getResources().getColor(norTextColorId);
            }
            int norTextSizeId = ta.getResourceId(R.styleable.AutoTextView_normalTextSize, -1);
            if (norTextSizeId == -1) {
                // An absent size takes DEFAULT_TEXT_SIZE, which is already in sp-like units and is
                // not divided.
                textSize = ta.hasValue(R.styleable.AutoTextView_normalTextSize) ? (int) (ta.getDimensionPixelSize(R.styleable.AutoTextView_normalTextSize, 0) / context.getResources().getDisplayMetrics().density) : DEFAULT_TEXT_SIZE;
            } else {
                // A referenced or a literal dimension is converted from pixels back to dp-like
                // units by dividing by density, because setTextSize later treats the value as sp.
                textSize = (int) (context.getResources().getDimensionPixelSize(norTextSizeId) / context.getResources().getDisplayMetrics().density);
            }
            int tagTextSizeId = ta.getResourceId(R.styleable.AutoTextView_tagTextSize, -1);
            if (tagTextSizeId == -1) {
                tagTextSize = ta.hasValue(R.styleable.AutoTextView_tagTextSize) ? (int) (ta.getDimensionPixelSize(R.styleable.AutoTextView_tagTextSize, 0) / context.getResources().getDisplayMetrics().density) : DEFAULT_TAG_TEXT_SIZE;
            } else {
                tagTextSize = (int) (context.getResources().getDimensionPixelSize(tagTextSizeId) / context.getResources().getDisplayMetrics().density);
            }
            int tagTextColorId = ta.getResourceId(R.styleable.AutoTextView_tagTextColor, -1);
            if (tagTextColorId == -1) {
                tagTextColor = ta.getColor(R.styleable.AutoTextView_tagTextColor, DEFAULT_TAG_TEXT_COLOR);
            } else {
                tagTextColor = context.getResources().getColor(tagTextColorId);
            }
            // tagBg ends up as the argument to setBackgroundResource in setTagText, and its
            // default is a drawable resource id.
            int tagBgId = ta.getResourceId(R.styleable.AutoTextView_tagBackground, -1);
            if (tagBgId == -1) {
                tagBg = ta.getInteger(R.styleable.AutoTextView_tagBackground, DEFAULT_TAG_BG_STYLE);
            } else {
                tagBg = context.getResources().getInteger(tagBgId);
            }
            // Recycling releases the typed array, so it must not be read after this point.
            ta.recycle();
        } else {
            textColor = DEFAULT_TEXT_COLOR;
            textSize = DEFAULT_TEXT_SIZE;
            tagTextColor = DEFAULT_TAG_TEXT_COLOR;
            tagTextSize = DEFAULT_TAG_TEXT_SIZE;
            tagBg = DEFAULT_TAG_BG_STYLE;
        }
    }

    /**
     * Converts textSize from sp to pixels with scaledDensity, so 12 at scaledDensity 3 gives a 36
     * px paint. The string is then measured with otherwise default paint settings.
     */
    public float getTextWidth(Context context, String text, int textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * textSize);
        return textPaint.measureText(text);
    }

    /**
     * Defaults are set first, then the layout is inflated and attributes are parsed. The three
     * child views must exist in layout_auto_text with these ids, or the fields stay null.
     */
    @SuppressLint("ResourceType")
    public void init(AttributeSet attrs) {
        initDefaultStyle();
        LayoutInflater.from(context).inflate(R.layout.layout_auto_text, this);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_line_one = (TextView) findViewById(R.id.tv_line_one);
        tv_line_two = (TextView) findViewById(R.id.tv_line_two);
        parseAttribute(context, attrs);
    }

    public void initDefaultStyle() {
        DEFAULT_TEXT_COLOR = context.getResources().getColor(R.color.app_gray_font_color);
        DEFAULT_TAG_BG_STYLE = R.drawable.app_tag1_style;
        DEFAULT_TAG_TEXT_COLOR = context.getResources().getColor(R.color.app_normal_bg_color);
        DEFAULT_TAG_TEXT_SIZE = 10;
        DEFAULT_TEXT_SIZE = 12;
    }


    /**
     * 设置总宽度
     * @param allWidth
     */
    public void setAllWidth(float allWidth) {
        this.allWidth = allWidth;
    }

    /**
     * 设置单行文本的宽度
     * @param tvWidth
     */
    public void setTvWidth(float tvWidth) {
        // A positive allWidth replaces this value the next time setTagText runs.
        this.tvWidth = tvWidth;
    }


    //设置自动截取的文本
    public void setNormalText(String str) {
        // Empty input leaves both lines unchanged.
        if (!StringUtil.isEmpty(str)) {
            List<String> strings = autoSplitText(tv_line_one, str);
            // Line one is empty while line two is not only when the first character alone is wider
            // than tvWidth. In that case the whole text goes on line one and line two is hidden.
            if (StringUtil.isEmpty(strings.get(0)) && !StringUtil.isEmpty(strings.get(1))) {
                tv_line_one.setText(strings.get(1));
            } else {
                if (!StringUtil.isEmpty(strings.get(0))) {
                    tv_line_one.setText(strings.get(0));
                }
                if (!StringUtil.isEmpty(strings.get(1))) {
                    tv_line_two.setText(strings.get(1));
                    tv_line_two.setVisibility(VISIBLE);
                    // Returning here keeps line two visible. Every other path reaches the
                    // INVISIBLE below, which hides the line but keeps its space.
                    return;
                }
            }
            tv_line_two.setVisibility(INVISIBLE);
        }
    }


    /**
     * 设置标签标题
     * @param tag
     */
    public void setTagText(String tag, final String normalText) {
        // Every carriage return and line feed is removed, so the text is split only by width and
        // never by embedded breaks.
        final String singleLineText = Pattern.compile("(\r\n|\r|\n|\n\r)").matcher(normalText).replaceAll("");
        tv_tag.setTextColor(tagTextColor);
        tv_tag.setTextSize(tagTextSize);
        tv_tag.setBackgroundResource(tagBg);
        // Styles are applied before measuring, so the tag's measured width and the line's paint
        // reflect the parsed sizes.
        tv_line_one.setTextColor(textColor);
        tv_line_one.setTextSize(textSize);
        tv_line_two.setTextColor(textColor);
        tv_line_two.setTextSize(textSize);
        if (!StringUtil.isEmpty(tag)) {
            tv_tag.setVisibility(VISIBLE);
            tv_tag.setText(tag);
            // measure(0, 0) is an unspecified, unconstrained measure, which gives the tag's
            // natural width for the subtraction below.
            tv_tag.measure(0, 0);
        } else {
            tv_tag.setVisibility(GONE);
        }
        if (allWidth > 0) {
            // The width for text is the total minus the tag and a 5 dp gap. For example, allWidth
            // 300 px with a 60 px tag and 5 dp at density 2 leaves 230 px.
            tvWidth = allWidth - tv_tag.getMeasuredWidth() - StringUtil.dip2px(context, 5);
        }
        if (tvWidth <= 0) {
            // With no known width, the split waits until tv_line_one has been laid out.
            ViewTreeObserver vto = tv_line_one.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // After a 50 ms delay, the line view's measured width becomes tvWidth and the
                    // split runs with it.
                    tv_line_one.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvWidth = tv_line_one.getMeasuredWidth();
                            setNormalText(singleLineText);
                        }
                    }, 50);
                    // The listener removes itself on its first callback, so the split is scheduled
                    // only once.
                    tv_line_one.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

        } else {
            setNormalText(singleLineText);
        }
    }
}
