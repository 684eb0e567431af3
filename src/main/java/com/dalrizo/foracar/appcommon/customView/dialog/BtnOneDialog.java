/*
 * A single-button message dialog. Construction inflates the layout, locks cancelling and stretches
 * the window to full display width. A show overload then decides which of the title and content
 * views appear, sets their text and colour, and binds the button. The bound button always
 * dismisses the dialog and then forwards the click to the caller's listener, if one was given. The
 * settop variant shows through showOnly instead of the plain show.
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

public class BtnOneDialog extends BaseDialog{
    private Button btn_ok;
    private TextView tv_dialog_content, tv_title;
    private String title;
    private String showString;
    private String sureBtnString;
    private View.OnClickListener sureOnClickListener;
    /**
     * This is assigned only after BaseDialog's constructor has already run initUI, so it is usable
     * from the show methods but not from the init hooks.
     */
    private Context mContext;

    /**
     * The type argument is ignored; every constructor uses the btn_dialog style.
     */
    public BtnOneDialog(Activity context, int type){
        super(context, R.style.btn_dialog);
        mContext = context;
    }

    public BtnOneDialog(Activity context) {
        super(context, R.style.btn_dialog);
        mContext = context;
    }

    public BtnOneDialog(Context context, int type) {
        super(context, R.style.btn_dialog);
        mContext = context;
    }


    @Override
    protected void initData(Context context) {
    }


    @Override
    protected void initUI(Context context) {
        // This runs from BaseDialog's constructor, so the views are bound before any show call can
        // touch them.
        setContentView(R.layout.dialog_one_btn);
        tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // Because the dialog is not cancellable, the back key does not close it; only the button
        // listeners dismiss it.
        setCancelable(false);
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
     * This only records the values into fields; it changes no view and does not show the dialog.
     */
    public void setInfo(String title,String showString, View.OnClickListener sureOnClickListener, String sureBtnString ) {
        this.showString = showString;
        this.title = title;
        this.sureOnClickListener = sureOnClickListener;
        this.sureBtnString = sureBtnString;
    }

    public void show(String title,String showString, View.OnClickListener sureOnClickListener, String sureBtnString) {
        this.showString = showString;
        this.sureOnClickListener = sureOnClickListener;
        this.sureBtnString = sureBtnString;
        this.title = title;
        // Each title/content combination ends with both visibilities set explicitly, so a reused
        // dialog does not keep a state left by an earlier call. Title "A" with content "B": title
        // shows "A" and content shows "B" in colour 757575. Title "A" with no content: the title
        // view is hidden and "A" moves into the content view in 212121. No title with content "B":
        // only "B" shows, in 212121. Both empty: both views are GONE.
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

        // With an empty label the button keeps its current text, either from the layout or from a
        // previous call.
        if (!StringUtil.isEmpty(sureBtnString)) {
            btn_ok.setText(sureBtnString);
        }
        if (sureOnClickListener != null) {
            // This dismisses before forwarding, so the caller's listener runs with the dialog
            // already closing and cannot stop it.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    sureOnClickListener.onClick(view);
                }
            });
        } else {
            // With no listener the button just closes the dialog.
            btn_ok.setOnClickListener(btnOnClickListener);
        }
        //标题，内容都不为空，显示item
        if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(showString)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            tv_dialog_content.setText(showString);
            tv_dialog_content.setVisibility(View.VISIBLE);
            tv_dialog_content.setTextColor(mContext.getResources().getColor(R.color.color_757575));
        }
        show();
    }

    /**
     * This has the same layout rules as the four-argument show; settop true calls showOnly so
     * DialogManager.dismiss(activity) runs first, while false shows normally.
     */
    public void show(String title,String showString, View.OnClickListener sureOnClickListener, String sureBtnString, boolean settop) {
        this.showString = showString;
        this.sureOnClickListener = sureOnClickListener;
        this.sureBtnString = sureBtnString;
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
        //标题，内容都不为空，显示item
        if (!StringUtil.isEmpty(title) && !StringUtil.isEmpty(showString)) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
            tv_dialog_content.setText(showString);
            tv_dialog_content.setVisibility(View.VISIBLE);
            tv_dialog_content.setTextColor(mContext.getResources().getColor(R.color.color_757575));
        }

        if (settop) {
            showOnly();
        } else {
            show();
        }

    }

    /**
     * This field is initialised after the super constructor returns; it is read only by the show
     * overloads, which run after construction.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

}
