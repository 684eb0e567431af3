/*
 * Lets the user edit their nickname. The current name arrives in the "nickName" intent extra and
 * is prefilled into the text field. The right-hand "保存" button sends the edited text to
 * UserInfoPresenter.updateNickname. A text watcher keeps the clear icon and the save button's
 * enabled state in step with whether the field is empty, and server results and errors arrive as
 * EventBus events that the three handlers pass to the presenter.
 */
package com.dalrizo.foracar.user.view;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.view.DebouncedClickListener;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.presenter.UserInfoPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 页面Activity类，负责页面的构造及界面交互事件处理等操作
 *
 */
public class NickNameModifyActivity extends BaseActivity implements UserNavigationView {
    private EditText nickEdit;
    private ImageView clearIcon;
    private String nickName;
    private UserInfoPresenter presenter;
    @Override
    public void initUI() {
        super.initUI();
        // A missing extra leaves nickName null; TextView.setText treats null as empty, so the
        // field then starts blank.
        nickName = getIntent().getStringExtra("nickName");
        setContentLayout(R.layout.activity_nick_name_modify);
        setTitle("昵称");
        setBtnRightVisibility(true);
        setbtn_rightRes(R.drawable.app_main_btn_selector);//设置右侧图片按钮（暂不用的时候，屏蔽即可）
        setBtnRightTvColor(ContextCompat.getColor(this, R.color.white));
        setBtnRightTv("保存");//设置右侧TextView按钮（暂不用的时候，屏蔽即可）
        setImgLeftVisibility(true);//设置左侧图片按钮（暂不用的时候，屏蔽即可）
        setLyContentBg();
        clearIcon = findViewById(R.id.img_nick_edit_clear);
        nickEdit = findViewById(R.id.et_nick_name);
        nickEdit.setText(nickName);
        // The cursor moves to the end and the clear icon shows only when a name was passed;
        // otherwise the icon keeps its layout default.
        if(!StringUtil.isEmpty(nickName)){
            nickEdit.setSelection(nickName.length());
            clearIcon.setVisibility(View.VISIBLE);
        }
        presenter = new UserInfoPresenter(this);
        // Registered in initUI after the presenter is created, so the handlers below find it set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListner() {
        super.initListner();
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the field rather than the editable argument; empty text disables the save
                // button, so an empty nickname cannot be submitted from it.
                if(StringUtil.isEmpty(nickEdit.getText().toString())){
                    clearIcon.setVisibility(View.GONE);
                    getbtn_right().setEnabled(false);
                }else{
                    clearIcon.setVisibility(View.VISIBLE);
                    getbtn_right().setEnabled(true);
                }
            }
        });
        clearIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing the text fires the watcher above, which hides this icon and disables
                // saving.
                nickEdit.setText("");
            }
        });
        getbtn_right().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The keyboard is hidden before the update call, and the text is passed exactly as
                // typed, without trimming.
                hideSoftInput();
                presenter.updateNickname(nickEdit.getText().toString());
            }
        });


    }
    /**
     * 普通事件 在主线程执行 网络类事件处理
     * @param event
     */
    @Subscribe
    public void onEventMainThread(BizTypeEvent event) {
        try {
            if(presenter !=null )
                presenter.onNetworkError(event);
        }catch (Exception e){

            e.printStackTrace();
        }

    }
    /**
     * 普通事件 在主线程执行 网络类事件处理
     * @param event
     */
    @Subscribe
    public void onEventMainThread(StatusEvent event) {
        try {
            if(presenter !=null )
                presenter.onTimeoutError(event);
        }catch (Exception e){

            e.printStackTrace();
        }

    }
    /**
     * 普通事件 在主线程执行
     * @param event
     */
    @Subscribe
    public void onEventMainThread(ResponseWrapper event) {
        try {
            // Every ResponseWrapper goes to onInfoUpdated regardless of which request it answers.
            if(presenter !=null )
                presenter.onInfoUpdated(event);
        }catch (Exception e){

            e.printStackTrace();
        }

    }
}
