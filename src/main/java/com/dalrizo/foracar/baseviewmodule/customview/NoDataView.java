/*
 * Empty-state placeholder: each constructor inflates the no-data layout into this RelativeLayout
 * and caches its image and text views. The setters then replace their content, while show and hide
 * only toggle this view's visibility.
 */
package com.dalrizo.foracar.baseviewmodule.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.baseviewmodule.R;

/**
 * 无数据页面
 * 注意：Layout中包含这个自定义控件，一定要设置show_nodata的宽高    如：android:layout_width="match_parent"
 *                                                               android:layout_height="match_parent"
 * 否则中间img_nodata将不会居中显示
 */
public class NoDataView  extends RelativeLayout{

    /** 异常提示图片  */
    private ImageView img_no_data;

    /**    异常提示文字说明  */
    private TextView tv_no_content;

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public NoDataView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children here. The two lookups
        // return null if the layout lacks those ids, and the setters would then throw
        // NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.layout_app_common_no_data, this);
        img_no_data = (ImageView) findViewById(R.id.img_no_data);
        tv_no_content = (TextView) findViewById(R.id.tv_no_content);
    }


    public void hideNoDataView(){
        setVisibility(View.GONE);
    }

    public void showNoDataView(){
        setVisibility(View.VISIBLE);
    }

    /**
     * The image overloads take either a drawable resource id or a ready Bitmap, and the text
     * setters likewise take a string resource id or a literal string.
     */
    public void setImgNoData(int id){
        img_no_data.setImageResource(id);
    }
    public void setImgNoData(Bitmap bitmap){
        img_no_data.setImageBitmap(bitmap);
    }

    public void setTvNoContent(int id){
        tv_no_content.setText(id);
    }

    public void setTvNoContent(String text){
        tv_no_content.setText(text);
    }
}
