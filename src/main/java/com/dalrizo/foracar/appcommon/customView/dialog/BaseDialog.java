/*
 * Base for the app's custom dialogs. The Context constructor runs initData, initUI, initAnim and
 * initListener in that order, inside construction, so subclasses build their views before their
 * own field initializers and constructor bodies run. Helpers size the window as a fraction of the
 * default display. dismiss and showOnly also call into DialogManager around the platform's own
 * dismiss and show.
 */
package com.dalrizo.foracar.appcommon.customView.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 所有自定以Dialog的父类，定义了Dialog初始化流程
 */
public abstract class BaseDialog extends Dialog{
	/**
	 * Only the Activity constructors assign this; the Context constructor leaves it null, yet
	 * finish and showOnly both read it.
	 */
	protected Activity activity;

    public BaseDialog(Activity context, int theme){
        this((Context)context, theme);
        this.activity = context;
    }

    @Deprecated
    public BaseDialog(Activity context, int theme, int type){
       // The type argument is discarded, and getType returns 0 whatever was passed.
       this(context, theme);
        this.activity = context;
    }

    public BaseDialog(Context context, int theme){
    	super(context, theme);
        // These are virtual calls made during construction, so an override sees its own class's
        // fields at default values; for example, a subclass's mContext is still null here.
        initData(context);
        initUI(context);
        initAnim(context);
        initListener(context);
    }

    @Deprecated
    public void setType(int type){

    }

    /** 获取类型 */
    public int getType(){
        return 0;
    }
    /** 初始化数据*/
    protected abstract void initData(Context context);
    /** 初始化ui*/
    protected abstract void initUI(Context context);
    /** 初始化动画效果*/
    protected abstract void initAnim(Context context);
    /** 初始化监听 */
    protected abstract void initListener(Context context);

    /** 设置dialog显示宽度，以手机屏幕宽度为准的百分比*/
    protected void setDialogWidth(double widthScale){
        Window dialogWindow = getWindow();
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The cast truncates: a 1080-pixel-wide display with scale 0.9 gives 972, and scale 1
        // fills the whole width.
        p.width = (int) (m.getDefaultDisplay().getWidth() * widthScale);
        dialogWindow.setAttributes(p);
    }

    /** 设置dialog显示高度，以手机屏幕高度为准的百分比*/
    protected void setDialogHeight(double heightScale) {
        Window dialogWindow = getWindow();
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (m.getDefaultDisplay().getHeight() * heightScale);
        dialogWindow.setAttributes(p);
    }

    public void finish(){
    	activity.finish();
    }

    @Override
    public void dismiss(){
        super.dismiss();
        // This runs after the platform dismiss, and only when getInstance returns non-null.
        if(DialogManager.getInstance()!=null)
            DialogManager.getInstance().dismiss();
    }

    /**
     * 只显示当前dialog，并且释放其他dialog
     */
    public void showOnly(){
        // The isShowing check avoids calling show on a dialog that is still visible after
        // DialogManager.dismiss(activity) returns.
        DialogManager.dismiss(activity);
        if(!isShowing())
            show();
    }
}
