/*
 * Shows an input dialog with an optional title, one text field and two buttons. initUI sets the
 * layout and caches the views, but it does not call setCancelable. show(...) applies its arguments
 * straight to those views without storing them, then calls showOnly. getEditString later reads
 * back what the user typed. Unlike the title, a null or empty hint or label is skipped rather than
 * hidden, so the text already on that view stays.
 */
package com.dalrizo.foracar.appcommon.customView.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.R;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

/**
 * @Describe 自定义只有标题，内容，两个按钮和点击事件的Dialog
 */
public class EditDialog extends BaseDialog {

    private Button btn_cancel, btn_ok;
    private EditText edit_dialog_content;
    private TextView tv_title;

    public EditDialog(Activity context, int from) {
        super(context, R.style.btn_dialog);
    }

    public EditDialog(Activity context) {
        super(context, R.style.btn_dialog);
    }

    public EditDialog(Context context, int type) {
        super(context, R.style.btn_dialog);
    }

    @Override
    protected void initUI(Context context) {
        setContentView(R.layout.layout_edit_dialog);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        edit_dialog_content = (EditText) this.findViewById(R.id.edit_dialog_content);
        btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
        // show reads these fields without null checks, so initUI must run before show is called.
        btn_ok = (Button) this.findViewById(R.id.btn_ok);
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
     * This is used for any button that has no caller listener, so a click closes the dialog
     * without reading the input.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * @param title
     * @param hintString        提示信息
     * @param sureOnClickListener       确定点击事件
     * @param sureBtnString     确定按钮字符串
     * @param cancleOnClickListener     取消点击事件
     * @param cancleBtnString   取消按钮字符串
     */
    public void show(String title,String hintString, View.OnClickListener sureOnClickListener, String sureBtnString, View.OnClickListener cancleOnClickListener, String cancleBtnString) {

        if (!StringUtil.isEmpty(title)){
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }else {
            tv_title.setVisibility(View.GONE);
        }

        // An empty hint is skipped, so the text field keeps its layout hint or the hint from an
        // earlier show call.
        if (!StringUtil.isEmpty(hintString)) {
            edit_dialog_content.setHint(hintString);
        }

        if (!StringUtil.isEmpty(sureBtnString)) {
            btn_ok.setText(sureBtnString);
        }

        // A caller's listener replaces the default dismiss, so it must call dismiss itself if the
        // dialog should close on confirm.
        if (sureOnClickListener != null) {
            btn_ok.setOnClickListener(sureOnClickListener);
        }else {
            btn_ok.setOnClickListener(btnOnClickListener);
        }

        if (!StringUtil.isEmpty(cancleBtnString)){
            btn_cancel.setText(cancleBtnString);
        }

        if (cancleOnClickListener != null) {
            btn_cancel.setOnClickListener(cancleOnClickListener);
        }else {
            btn_cancel.setOnClickListener(btnOnClickListener);
        }

        showOnly();
    }

    /**
     * @describe 返回输入的字符串
     * @return
     */
    public String getEditString(){
        // The result is null when the text field was never found, for example if getEditString is
        // called before initUI.
        if (edit_dialog_content != null && edit_dialog_content.getText() != null){
            // The text comes back exactly as typed, without trimming; an untouched field gives an
            // empty string, not null.
            return edit_dialog_content.getText().toString();
        }else {
            return null;
        }
    }

}
