/*
 * Wraps the platform progress dialog so each instance shows a horizontal bar, has no title, and
 * ignores touches outside it.
 */
package com.dalrizo.foracar.appcommon.customView;

import android.content.Context;

/**
 * 进度条
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);//点其他地方不可取消
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  //进度条
    }
}
