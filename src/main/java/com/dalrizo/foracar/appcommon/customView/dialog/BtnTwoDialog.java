/*
 * A two-button confirm dialog built like the one-button variant. Construction inflates
 * dialog_two_btn, locks cancelling and uses the full display width. A show overload chooses title
 * and content visibility and colour, sets both button labels, and binds each button. A bound
 * button always dismisses the dialog and then calls the matching caller listener if one was given.
 * The settop variant routes through showOnly.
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

public class BtnTwoDialog extends BaseDialog{
    private String title;
    private String showString;
    /**
     * The cancel label and listener mirror the confirm ones, and both pairs are filled by setInfo
     * and the show overloads.
     */
    private String sureBtnString, cancleBtnString;
    private View.OnClickListener sureOnClickListener, cancleOnClickListener;
    private TextView tv_dialog_content, tv_title;
    private Button btn_ok, btn_cancel;
    /**
     * This is set after BaseDialog's constructor has already called initUI, so only the show
     * methods may rely on it.
     */
    private Context mContext;

    /**
     * The theme argument is ignored; every constructor passes R.style.btn_dialog to the base
     * class.
     */
    public BtnTwoDialog(Activity context, int theme) {
        super(context, R.style.btn_dialog);
        this.mContext = context;
    }

    public BtnTwoDialog(Activity context) {
        super(context, R.style.btn_dialog);
        this.mContext = context;
    }

    public BtnTwoDialog(Context context, int type) {
        super(context, R.style.btn_dialog);
        this.mContext = context;
    }


    @Override
    protected void initData(Context context) {

    }

    @Override
    protected void initUI(Context context) {
        // Called from BaseDialog's constructor, so tv_title, tv_dialog_content and both buttons
        // exist before any show call.
        setContentView(R.layout.dialog_two_btn);
        tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        setCancelable(false);//设置屏幕点击无效
        // Scale 1 makes the window as wide as the default display.
        setDialogWidth(1);
    }

    @Override
    protected void initAnim(Context context) {

    }

    @Override
    protected void initListener(Context context) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This only stores the six values; no view changes and nothing is shown.
     */
    public void setInfo( String title,String showString, View.OnClickListener sureOnClickListener, String sureBtnString, View.OnClickListener cancleOnClickListener, String cancleBtnString ) {
        this.showString = showString;
        this.title = title;
        this.sureOnClickListener = sureOnClickListener;
        this.sureBtnString = sureBtnString;
        this.cancleOnClickListener = cancleOnClickListener;
        this.cancleBtnString = cancleBtnString;
    }

    public void show( String title,final String showString, final View.OnClickListener sureOnClickListener,  String sureBtnString,  View.OnClickListener cancleOnClickListener,  String cancleBtnString ) {
        this.showString = showString;
        this.sureOnClickListener = sureOnClickListener;
        this.sureBtnString = sureBtnString;
        this.cancleOnClickListener = cancleOnClickListener;
        this.cancleBtnString = cancleBtnString;
        this.title = title;
        // These four branches cover every title/content pairing and set both visibilities each
        // time. Both present: the title shows and the content shows in 757575. Title only: the
        // title view is hidden and its text moves to the content view in 212121. Content only: the
        // content shows in 212121. Neither: both views are GONE.
        if (!StringUtil.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(showString)) {
            tv_dialog_content.setText(showString);
        } else {
            tv_dialog_content.setVisibility(View.GONE);
        }

        //标题为空展示内容信息
        if (StringUtil.isEmpty(title) && !StringUtil.isEmpty(showString)) {
            tv_dialog_content.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            tv_dialog_content.setText(showString);
            tv_dialog_content.setTextColor(mContext.getResources().getColor(R.color.color_212121));
        }
        //内容为空展示标题信息
        if (!StringUtil.isEmpty(title) && StringUtil.isEmpty(showString)) {
            tv_dialog_content.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            tv_dialog_content.setText(title);
            tv_dialog_content.setTextColor(mContext.getResources().getColor(R.color.color_212121));
        }

        // An empty label leaves the button's existing text, so a reused dialog keeps the label
        // from the previous call.
        if (!StringUtil.isEmpty(sureBtnString)) {
            btn_ok.setText(sureBtnString);
        }
        if (!StringUtil.isEmpty(cancleBtnString)) {
            btn_cancel.setText(cancleBtnString);
        }
        if (sureOnClickListener != null) {
            // The wrapper dismisses first, then forwards the click, so the caller's code runs
            // after the dialog has begun closing.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    sureOnClickListener.onClick(view);
                }
            });
        } else {
            btn_ok.setOnClickListener(btnOnClickListener);
        }

        // The cancel button follows the same rule: dismiss, then the caller's listener if it is
        // non-null, otherwise dismiss only.
        if (cancleOnClickListener != null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    cancleOnClickListener.onClick(view);
                }
            });
        } else {
            btn_cancel.setOnClickListener(btnOnClickListener);
        }
        //标题，内容都不为空，显示item
        if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(showString)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            tv_dialog_content.setVisibility(View.VISIBLE);
            tv_dialog_content.setText(showString);
            tv_dialog_content.setTextColor(mContext.getResources().getColor(R.color.color_757575));
        }
        show();
    }

    /**
     * This duplicates the six-argument show step for step; only the final call differs, with
     * settop true using showOnly so DialogManager.dismiss(activity) runs before showing.
     */
    public void show(String title,String showString, View.OnClickListener sureOnClickListener, String sureBtnString, View.OnClickListener cancleOnClickListener, String cancleBtnString, boolean settop ) {
        this.showString = showString;
        this.sureOnClickListener = sureOnClickListener;
        this.sureBtnString = sureBtnString;
        this.cancleOnClickListener = cancleOnClickListener;
        this.cancleBtnString = cancleBtnString;
        this.title = title;
        if (!StringUtil.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(showString)) {
            tv_dialog_content.setText(showString);
        } else {
            tv_dialog_content.setVisibility(View.GONE);
        }

        //标题为空展示内容信息
        if (StringUtil.isEmpty(title) && !StringUtil.isEmpty(showString)) {
            tv_dialog_content.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            tv_dialog_content.setText(showString);
            tv_dialog_content.setTextColor(mContext.getResources().getColor(R.color.color_212121));
        }
        //内容为空展示标题信息
        if (!StringUtil.isEmpty(title) && StringUtil.isEmpty(showString)) {
            tv_dialog_content.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.GONE);
            tv_dialog_content.setText(title);
            tv_dialog_content.setTextColor(mContext.getResources().getColor(R.color.color_212121));
        }
        if (!StringUtil.isEmpty(sureBtnString)) {
            btn_ok.setText(sureBtnString);
        }
        if (!StringUtil.isEmpty(cancleBtnString)) {
            btn_cancel.setText(cancleBtnString);
        }
        if (sureOnClickListener != null) {
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    sureOnClickListener.onClick(view);
                }
            });
        } else {
            btn_ok.setOnClickListener(btnOnClickListener);
        }

        // A null cancel listener still leaves the cancel button able to close the dialog, because
        // the dialog is not cancellable otherwise.
        if (cancleOnClickListener != null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    cancleOnClickListener.onClick(view);
                }
            });
        } else {
            btn_cancel.setOnClickListener(btnOnClickListener);
        }
        //标题，内容都不为空，显示item
        if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(showString)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            tv_dialog_content.setVisibility(View.VISIBLE);
            tv_dialog_content.setText(showString);
            tv_dialog_content.setTextColor(mContext.getResources().getColor(R.color.color_757575));
        }

        if (settop) {
            showOnly();
        } else {
            show();
        }
    }

    /**
     * This is the fallback for either button when the caller passes no listener; it is initialised
     * after the base constructor, but it is only read from the show overloads.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

}
