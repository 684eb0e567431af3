/*
 * Shows a non-cancelable dialog with an animated loading image. initUI sets the image's background
 * to a frame animation, which the two show and hide methods cast back to AnimationDrawable.
 * showDialogLoading starts that animation and then shows the dialog. hideDialoLoading stops the
 * animation if it is running and then dismisses. The back key hides the dialog and, by default,
 * also calls finish().
 */
package com.dalrizo.foracar.appcommon.customView.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalrizo.foracar.appcommon.R;

/**
 * @describe 通用的LoadingDialog
 */

public class DefaultLoadingDialog extends BaseDialog {

    private ImageView img_loading;
    private boolean isFinishActivity = true;

    public DefaultLoadingDialog(Activity context,int from) {
        super(context, R.style.dialog);
    }

    public DefaultLoadingDialog(Activity context) {
        super(context, R.style.dialog);
    }


    public DefaultLoadingDialog(Context context, int type) {
        super(context, R.style.dialog);
    }

    @Override
    protected void initUI(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dilog_withwait, null);
        setContentView(inflate);
        img_loading = (ImageView)this.findViewById(R.id.img_loading);
        // The casts in showDialogLoading and hideDialoLoading need this background to be an
        // AnimationDrawable; any other drawable would throw ClassCastException.
        img_loading.setBackgroundResource(R.drawable.default_loading);
        setCancelable(false);
    }

    /**
     * @describe 是否需要finish掉Activity true需要，false不需要
     * @param flag
     */
    public void setIsFinishActivity(boolean flag){
        // The flag defaults to true. Passing false makes the back key only hide the dialog without
        // calling finish().
        this.isFinishActivity = flag;
    }

    @Override
    protected void initData(Context context) {

    }

    @Override
    protected void initAnim(Context context) {

    }

    @Override
    protected void initListener(Context context) {

    }

    public void showDialogLoading(){
        AnimationDrawable anim = (AnimationDrawable)img_loading.getBackground();
        anim.start();

        showOnly();
    }

    public void hideDialoLoading(){
        AnimationDrawable anim = (AnimationDrawable)img_loading.getBackground();

        // The running check means that hiding twice, or hiding before the animation ever started,
        // does not call stop again.
        if (anim.isRunning()) {
            anim.stop();
        }

        dismiss();
    }

    /**
     * @describe 返回键监听
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; every other key falls through to the false return.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideDialoLoading();
            if (isFinishActivity){
                finish();
            }
        }
        // Returning false reports the key as not consumed, even after the dialog has handled the
        // back key.
        return false;
    }
}
