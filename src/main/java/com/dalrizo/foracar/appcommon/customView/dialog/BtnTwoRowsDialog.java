/*
 * Shows a confirmation dialog with an optional title, an optional message and two buttons. initUI
 * sets the layout and caches the title, message and button views. show(...) configures those views
 * from its arguments and then calls showOnly. A title or message that is null or empty hides its
 * view. A button label that is null or empty keeps whatever text the button already has. A null
 * click listener is replaced by a shared default that only dismisses the dialog.
 */
package com.dalrizo.foracar.appcommon.customView.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.R;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

/**
 * @Describe 自定义只有标题，内容，两个按钮和点击事件的Dialog
 */
public class BtnTwoRowsDialog extends BaseDialog {

    private Context mContext;
    private Button btn_cancel, btn_ok;
    private TextView tv_dialog_content, tv_title;
    private String showString;
    private String sureBtnString;
    private String cancleBtnString;
    private String title;
    private View.OnClickListener sureOnClickListener, cancleOnClickListener;

    /**
     * Each constructor passes the R.style.btn_dialog theme to BaseDialog.
     */
    public BtnTwoRowsDialog(Activity context, int from) {
        super(context, R.style.btn_dialog);
    }

    public BtnTwoRowsDialog(Activity context) {
        super(context, R.style.btn_dialog);
    }

    public BtnTwoRowsDialog(Context context, int type) {
        super(context, R.style.btn_dialog);
    }

    @Override
    protected void initUI(Context context) {
        // show reads these cached views without null checks, so initUI must run before show is
        // called.
        setContentView(R.layout.dialog_btn_two_rows);
        tv_dialog_content = (TextView) this.findViewById(R.id.tv_dialog_content);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        btn_ok = (Button) this.findViewById(R.id.btn_ok);
        // Because the dialog is not cancelable, the back key does not close it, so the buttons are
        // its usual way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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

    /**
     * @param title
     * @param showString        提示字符串信息
     * @param sureOnClickListener       确定点击事件
     * @param sureBtnString     确定按钮字符串
     * @param cancleOnClickListener     取消点击事件
     * @param cancleBtnString   取消按钮字符串
     */
    public void setInfo(String title,String showString, View.OnClickListener sureOnClickListener, String sureBtnString, View.OnClickListener cancleOnClickListener, String cancleBtnString) {
        // setInfo only copies its arguments into fields. It updates no view and does not display
        // the dialog.
        this.showString = showString;
        this.title= title;
        this.sureOnClickListener = sureOnClickListener;
        this.sureBtnString = sureBtnString;
        this.cancleOnClickListener = cancleOnClickListener;
        this.cancleBtnString = cancleBtnString;
    }

    /**
     * This is the fallback for either button when the caller gives no listener, so a click simply
     * closes the dialog.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    /**
     * @param title
     * @param showString        提示字符串信息
     * @param sureOnClickListener       确定点击事件
     * @param sureBtnString     确定按钮字符串
     * @param cancleOnClickListener     取消点击事件
     * @param cancleBtnString   取消按钮字符串
     */
    public void show(String title,String showString, View.OnClickListener sureOnClickListener, String sureBtnString, View.OnClickListener cancleOnClickListener, String cancleBtnString) {
        // The fields are overwritten on every call, even though the view updates below use the
        // parameters directly.
        this.showString = showString;
        this.sureOnClickListener = sureOnClickListener;
        this.sureBtnString = sureBtnString;
        this.cancleOnClickListener = cancleOnClickListener;
        this.cancleBtnString = cancleBtnString;
        this.title = title;

        // An empty or null title hides the title view instead of showing blank space; a later
        // non-empty one shows it again.
        if (!StringUtil.isEmpty(title)){
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }else {
            tv_title.setVisibility(View.GONE);
        }

        // The message follows the same rule as the title, so passing null makes the dialog show
        // only the title and buttons.
        if (!StringUtil.isEmpty(showString)) {
            tv_dialog_content.setText(showString);
            tv_dialog_content.setVisibility(View.VISIBLE);
        }else {
            tv_dialog_content.setVisibility(View.GONE);
        }

        // An empty label leaves the button text from the layout or from an earlier show call; it
        // does not clear the text.
        if (!StringUtil.isEmpty(sureBtnString)) {
            btn_ok.setText(sureBtnString);
        }

        if (!StringUtil.isEmpty(cancleBtnString)){
            btn_cancel.setText(cancleBtnString);
        }

        // A caller's listener replaces the default outright, so that click does not dismiss the
        // dialog unless the listener calls dismiss itself.
        if (sureOnClickListener != null) {
            btn_ok.setOnClickListener(sureOnClickListener);
        }else {
            btn_ok.setOnClickListener(btnOnClickListener);
        }
        if (cancleOnClickListener != null) {
            btn_cancel.setOnClickListener(cancleOnClickListener);
        }else {
            btn_cancel.setOnClickListener(btnOnClickListener);
        }

        // showOnly runs last, so the dialog only appears after its text, visibility and listeners
        // are all in place.
        showOnly();
    }

}
