/*
 * TextView that forces every typeface request to the bundled Roboto-Medium asset font, ignoring
 * the typeface and style passed in.
 */
package com.dalrizo.foracar.baseviewmodule.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 作用：用于更改APP字体，即导入APP内置字体，对于APP内所有TextView使用内置的字体
 */
public class MyTextView extends android.support.v7.widget.AppCompatTextView {
    private Context context;
    public MyTextView(Context context, AttributeSet attr) {
        super(context, attr);

    }

    public MyTextView(Context context) {
        super(context);
        this.context=context;
    }

    public MyTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void setTypeface(Typeface tf, int style) {
        // 父类构造中也会调用本方法，此时字段尚未赋值，故使用getContext()
        Typeface newTypeface = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Medium.ttf");
        setTypeface(newTypeface);
    }
}
