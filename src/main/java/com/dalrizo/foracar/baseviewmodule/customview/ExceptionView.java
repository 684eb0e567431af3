/*
 * Full-area error placeholder for network failures and request errors. Each constructor inflates
 * the same layout into this RelativeLayout and caches its image, text and reload button, so the
 * setters work only after construction. Callers toggle the view with show and hide, which change
 * only this view's visibility, and attach their own retry logic through the button returned by
 * getBtnReload.
 */
package com.dalrizo.foracar.baseviewmodule.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.baseviewmodule.R;

/*************************************************************************************************
                                    异常页－网络异常、请求错误
 ************************************************************************************************/
public class ExceptionView extends RelativeLayout {


    /** 异常提示图片  */
    private ImageView img_exception;

    /**    异常提示文字说明  */
    private TextView tv_exception;

    /** 刷新按钮  */
    private Button btn_reload;


    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExceptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ExceptionView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // and the three lookups below depend on the ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.layout_network_exception, this);
        img_exception = (ImageView) findViewById(R.id.img_network_exception);
        tv_exception = (TextView) findViewById(R.id.tv_net_work_exception);
        btn_reload = (Button) findViewById(R.id.btn_reload);
        // Only when the configured app type equals "YHH", ignoring case, are the layout's defaults
        // replaced with the no-signal icon and text and a rounded refresh button; any other type
        // keeps the layout as inflated.
        if("YHH".equalsIgnoreCase(AppConfig.getInstance().appType)){
            img_exception.setImageResource(R.drawable.icon_no_signal);
            tv_exception.setText(R.string.no_signal);
            btn_reload.setBackgroundResource(R.drawable.login_bg_radius);
            btn_reload.setText(R.string.refresh);
            btn_reload.setTextColor(getResources().getColor(R.color.color_212121));
        }
    }

    /**
     * Exposes the reload button so the host can set its click listener, since this view attaches
     * none itself.
     */
    public Button getBtnReload(){
        return btn_reload;
    }

    public void hideExceptionView(){
        setVisibility(View.GONE);
    }

    public void showExceptionView(){
        setVisibility(View.VISIBLE);
    }

    public void setImgException(int id){
        img_exception.setImageResource(id);
    }
    public void setImgException(Bitmap bitmap){
        img_exception.setImageBitmap(bitmap);
    }

    public void setTvException(int id){
        tv_exception.setText(id);
    }

    public void setTvException(String text){
        tv_exception.setText(text);
    }
}
