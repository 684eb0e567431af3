/*
 * Verifies the user before a number change. The old number and a code are entered, and the commit
 * button hands them to a CellVerifyPresenter, which can read them through the ModifyCellVerifyView
 * getters. Code requests use the same 60 s SMS and voice countdowns as BindNewCellActivity. Server
 * replies arrive on EventBus subscribers that forward to the presenter, including
 * ApplyWorkOrderIdDataEvent for the submitted change request. goToBindNewCell starts
 * BindNewCellActivity and passes the presenter's work order id as the "workOrderId" extra.
 * initData must run before any click, and initUI before initListner, because the listeners use
 * fields that both of them set.
 */
package com.dalrizo.foracar.user.view.modifyCell;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.manager.ApiRequest;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.login.SmsCodeDataEvent;
import com.dalrizo.foracar.user.event.modifyCell.ApplyWorkOrderIdDataEvent;
import com.dalrizo.foracar.user.presenter.CellVerifyPresenter;
import com.dalrizo.foracar.user.session.LoginSessionStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 更换手机号码，核对用户信息页面
 */
public class ModifyCellVerifyInfoActivity extends BaseActivity implements ModifyCellVerifyView {

    private EditText phoneEdit;
    private ImageView clearPhoneIcon;
    private TextView smsButton;
    private EditText authCodeEdit;
    private TextView voiceButton;
    private Button commitButton;

    //短信验证码倒计时
    private SmsCountDownTimer smsTimer;
    //语音验证码倒计时
    private VoiceCountDownTimer voiceTimer;
    //验证类型
    private String verifyType = "1";
    /**
     * Created in initUI after the phone field is filled; subscribers and clicks check it for null
     * because EventBus registration already happens in initData.
     */
    private CellVerifyPresenter presenter;
    private Context context;

    //工单ID
    private String workOrderId;

    @Override
    public void initData() {
        super.initData();
        context = this;
        //注册事件订阅
        EventBus.getDefault().register(this);

        // Defaults to "" rather than null when nothing is stored under "cell_modify_work_id".
        workOrderId = (String)SharedPreferencesHelper.getInstance().getData("cell_modify_work_id", "");
    }

    @Override
    public void initUI() {
        super.initUI();
        setContentLayout(R.layout.activity_modify_cell_verify_info);
        setImgLeftVisibility(true);
        setLyContentBg();
        setTitle(R.string.verify_user);

        phoneEdit = (EditText) findViewById(R.id.edit_old_cell);
        clearPhoneIcon = (ImageView) findViewById(R.id.icon_clear_old_cell);
        smsButton = (TextView) findViewById(R.id.tv_get_sms_code);
        authCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
        voiceButton = (TextView) findViewById(R.id.tv_voice_code);
        commitButton = (Button) findViewById(R.id.btn_commit_verify);

        // Pre-fills the last login number. When the user is logged in, the field is locked and
        // gets no watcher. When the user is not logged in, or no number is stored, the field stays
        // editable with the mode-1 watcher. setText runs before addTextChangedListener, so the
        // pre-fill itself triggers no watcher.
        if (!StringUtil.isEmpty(LoginSessionStore.getInstance().getLastLoginCell())) {
            if (LoginSessionStore.getInstance().isLoggedIn()) {
                phoneEdit.setText(LoginSessionStore.getInstance().getLastLoginCell());
                phoneEdit.setEnabled(false);
            }else{
                phoneEdit.setText(LoginSessionStore.getInstance().getLastLoginCell());
                phoneEdit.setEnabled(true);
                phoneEdit.addTextChangedListener(new ClearIconWatcher(1));
            }
        }else{
            phoneEdit.setEnabled(true);
            phoneEdit.addTextChangedListener(new ClearIconWatcher(1));
        }

        // updateCommitButton then sets the starting state from the pre-filled text; an 11-digit
        // pre-fill with an empty code still leaves commit disabled.
        presenter = new CellVerifyPresenter(this);
        //更新状态
        updateCommitButton();
    }

    @Override
    public void initListner() {
        super.initListner();
        smsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击获取验证码
                if (!StringUtil.isEmpty(phoneEdit.getText().toString())) {
                    // With a null presenter the tap does nothing: no countdown, no request and no
                    // toast. An empty field only shows the hint toast.
                    if (null != presenter) {
                        //发送短信
                        smsTimer = new SmsCountDownTimer(60000, 1000);
                        // Starts a 60 s countdown with 1 s ticks; the disabled button blocks a
                        // second overlapping countdown until onFinish.
                        smsTimer.start();
                        smsButton.setEnabled(false);
                        presenter.sendSmsCode();
                        // Sends the current field text as "mobile" under service
                        // "commit_change_mobile".
                        ApiRequest.builder().setUrl("auth_code").setService("commit_change_mobile").setRequestCode(1).setMethod(ModifyCellVerifyInfoActivity.class.getSimpleName())
                                .addParam("mobile", phoneEdit.getText().toString()).execute();
                    }
                }else{
                    ToastUtil.showNoticeToast(context, getString(R.string.login_cell_hint));
                }
            }
        });

        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击获取语音验证码
                if (!StringUtil.isEmpty(phoneEdit.getText().toString())) {
                    if (null != presenter) {
                        // Sets the calling label and grey colour up front, because the voice
                        // timer's onTick leaves the text untouched.
                        voiceButton.setText(R.string.voice_calling);
                        voiceButton.setTextColor(context.getResources().getColor(R.color.color_757575));
                        voiceTimer = new VoiceCountDownTimer(60000, 1000);
                        voiceTimer.start();
                        voiceButton.setEnabled(false);
                        // Uses the same presenter.sendSmsCode as the SMS button; only the
                        // ApiRequest url, "voice_auth_code", differs.
                        presenter.sendSmsCode();
                        ApiRequest.builder().setUrl("voice_auth_code").setService("commit_change_mobile").setRequestCode(1).setMethod(ModifyCellVerifyInfoActivity.class.getSimpleName())
                                .addParam("mobile", phoneEdit.getText().toString()).execute();
                    }
                }else{
                    ToastUtil.showNoticeToast(context, getString(R.string.login_cell_hint));
                }
            }
        });

        //监听短信验证码输入
        authCodeEdit.addTextChangedListener(new ClearIconWatcher(2));

        //立即验证
        commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ApiRequest below runs even with a null presenter. It sends the last login
                // number from LoginSessionStore, not the field text, so the two values differ
                // whenever the field was edited.
                if (null != presenter) {
                    presenter.submitChangeApply();
                }
                ApiRequest.builder().setUrl("commit_change_mobile").setService("personal_info").setRequestCode(1).setMethod(ModifyCellVerifyInfoActivity.class.getSimpleName())
                        .addParam("mobile", LoginSessionStore.getInstance().getLastLoginCell()).execute();
            }
        });
        //清空手机号码
        clearPhoneIcon.setOnClickListener(new OnClickListener() {
            // Emptying the field fires the mode-1 watcher where initUI attached one, which hides
            // the icon and disables commit.
            @Override
            public void onClick(View v) {
                //清空手机号
                phoneEdit.setText("");
            }
        });
    }

    /**
     * 输入框监听
     */
    class ClearIconWatcher implements TextWatcher {
        //1 手机号  2 验证码
        private int mode;

        /**
         * Mode 1 is the phone field and 2 is the code field; the mode-2 watcher is always
         * attached, while mode 1 depends on the login branch in initUI.
         */
        public ClearIconWatcher(int mode) {
            this.mode = mode;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only mode 1 touches the clear icon. Both modes re-check the commit button after each
            // edit, including setText.
            if (mode == 1) {
                if (null != s && s.length() > 0) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                }else{
                    clearPhoneIcon.setVisibility(View.GONE);
                }
            }
            updateCommitButton();
        }
    }

    /**
     * 短信验证码倒计时
     */
    class SmsCountDownTimer extends CountDownTimer {

        /**
         * Counts down on the interval given by the SMS click, 1 s here, while the SMS button stays
         * disabled.
         */
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores R.string.get_sms_again, the blue colour and the enabled state, so another code
         * can be requested.
         */
        @Override
        public void onFinish() {
            //结束
            smsButton.setText(R.string.get_sms_again);
            smsButton.setTextColor(context.getResources().getColor(R.color.color_108EE9));
            smsButton.setEnabled(true);
        }

        /**
         * Integer division truncates the remaining time: 42,700 ms shows "42S后获取".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //继续
            String frontSms = (millisUntilFinished / 1000) + "S后获取";
            if (!StringUtil.isEmpty(frontSms)) {
                smsButton.setText(frontSms);
            }
        }
    }

    /**
     * 语音验证码倒计时
     */
    class VoiceCountDownTimer extends CountDownTimer {

        public VoiceCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the voice label, blue colour and enabled state that the click handler changed.
         */
        @Override
        public void onFinish() {
            //结束
            voiceButton.setText(R.string.use_voice_verify);
            voiceButton.setTextColor(context.getResources().getColor(R.color.color_108EE9));
            voiceButton.setEnabled(true);
        }

        /**
         * Does nothing per tick; the calling label stays until onFinish.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //继续
        }

    }

    /**
     * 更新绑定手机号按钮是否可点击
     */
    private void updateCommitButton() {
        // Enables commit only with at least 11 phone characters and a non-empty code. For example,
        // an 11-character number with an empty code stays grey and disabled; typing one code digit
        // switches to the selector drawable.
        if (StringUtil.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() < 11
                || StringUtil.isEmpty(authCodeEdit.getText().toString())) {
            commitButton.setEnabled(false);
            commitButton.setBackgroundResource(R.drawable.app_btn_radius_gray_normal1);
        }else{
            commitButton.setEnabled(true);
            commitButton.setBackgroundResource(R.drawable.app_btn_radius_selector);
        }
    }

    /**
     * Reads the widget text at call time, so callers always see the current input.
     */
    @Override
    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    @Override
    public String getAuthCode() {
        return authCodeEdit.getText().toString();
    }

    @Override
    public TextView getSmsButton() {
        return smsButton;
    }

    /**
     * Null until the voice button has been tapped once.
     */
    @Override
    public CountDownTimer getVoiceTimer() {
        return voiceTimer;
    }

    /**
     * Null until the SMS button has been tapped once.
     */
    @Override
    public CountDownTimer getSmsTimer() {
        return smsTimer;
    }

    @Override
    public TextView getVoiceButton() {
        return voiceButton;
    }

    /**
     * Passes presenter.getWorkOrderId(), not this activity's workOrderId field. With a null
     * presenter the extra is left out, and BindNewCellActivity then reads null.
     */
    @Override
    public void goToBindNewCell() {
        //跳转绑定新手机页面
        Intent intent = new Intent(context, BindNewCellActivity.class);
        if (null != presenter) {
            intent.putExtra("workOrderId", presenter.getWorkOrderId());
        }
        startActivity(intent);
    }

    /**
     * Returns "1", the field's initial value; nothing in this class reassigns it.
     */
    @Override
    public String getVerifyType() {
        return verifyType;
    }

    @Subscribe
    public void onEventMainThread(BizTypeEvent event) {
        try{
            if (null != presenter) {
                presenter.onNetError(event);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(StatusEvent event) {
        try{
            if (null != presenter) {
                // Status events go to presenter.onTimeoutError with the same guard.
                presenter.onTimeoutError(event);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码返回数据订阅函数
     */
    @Subscribe
    public void onEventMainThread(SmsCodeDataEvent event) {
        try{
            if (null != presenter) {
                // Code-send replies are forwarded to onSmsCodeEvent with the same guard.
                presenter.onSmsCodeEvent(event);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 提交更换号码工单返回数据订阅函数
     */
    @Subscribe
    public void onEventMainThread(ApplyWorkOrderIdDataEvent event) {
        try{
            if (null != presenter) {
                // Replies to the submitted change request go to onApplyWorkOrderIdEvent.
                presenter.onApplyWorkOrderIdEvent(event);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the value read from SharedPreferences in initData, "" when none was stored.
     */
    @Override
    public String getWorkOrderId() {
        return workOrderId;
    }
}
