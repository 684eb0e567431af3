/*
 * Loading overlay shown while a request runs: the constructors store the context and inflate a
 * layout holding a spinner, a tip text and an image. For the ECEG app type, setup swaps in a
 * masked image, shows the tip and hides the spinner, and show and hide then start and clear a
 * bobbing animation on that image. For other types, show and hide only toggle visibility.
 */
package com.dalrizo.foracar.baseviewmodule.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.config.APPTypeEnum;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.baseviewmodule.R;

/**
 * 正在加载view
 */
public class LoadingView extends RelativeLayout {

    private Context mContext;

    /** 滚动的花 */
    private ProgressBar progressbar_huahua;

    /**  正在加载中.......*/
    private TextView tv_loading_tips;

    /** 显示加载图片 */
    private ImageView img_loading;

    public LoadingView(Context context) {
        super(context);
        this.mContext=context;
        initView(context);

    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this);
        progressbar_huahua = (ProgressBar) findViewById(R.id.progressbar_huahua);
        tv_loading_tips = (TextView) findViewById(R.id.tv_loading_tips);
        img_loading = (ImageView) findViewById(R.id.img_loading);
        // The same ECEG check guards the animation in showRequestLoading and hideRequestLoading,
        // so the image set up here is the one that gets animated and later cleared.
        if(APPTypeEnum.ECEG.name().equalsIgnoreCase(AppConfig.getInstance().appType)){
            img_loading.setBackgroundResource(R.drawable.icon_mask);
            progressbar_huahua.setVisibility(GONE);
            tv_loading_tips.setVisibility(VISIBLE);
        }
    }

    /**
     * 显示请求loading
     */
    public void showRequestLoading(){
        // If the layout lacks img_loading the call does nothing, and the view is not even made
        // visible.
        if(img_loading!=null){
            //心电动画
            if(APPTypeEnum.ECEG.name().equalsIgnoreCase(AppConfig.getInstance().appType)){
                // Moves the image between 6 px above and 6 px below its place. With 500 ms per leg
                // and REVERSE, one full up-and-down cycle takes 1 s and repeats until
                // clearAnimation is called on hide.
                TranslateAnimation animation = new TranslateAnimation(0,0,-6,6);//TranslateAnimation（开始X位置, 结束X位置, 开始Y位置 , 结束Y位置)
                animation.setDuration(500);//动画时间
                animation.setRepeatCount(Animation.INFINITE);//重复执行次数
                animation.setRepeatMode(Animation.REVERSE);//重复模式-往复运动
                img_loading.setAnimation(animation);
                animation.start();
            }
            setVisibility(VISIBLE);
            setFocusable(false);
        }
    }

    /**
     * 隐藏请求loading
     */
    public void hideRequestLoading(){
        if(img_loading!=null){
            if(APPTypeEnum.ECEG.name().equalsIgnoreCase(AppConfig.getInstance().appType)){
                img_loading.clearAnimation();
            }
            setVisibility(GONE);
        }
    }
}
