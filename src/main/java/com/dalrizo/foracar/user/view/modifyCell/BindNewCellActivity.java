/*
 * Drives the screen where the user enters a new mobile number and a verification code to finish a
 * number change. Layout widgets are bound in initUI and listeners in initListner, so initUI must
 * run first. The work order id arrives as the "workOrderId" intent extra in initData. Code-request
 * and confirm clicks go to a CellVerifyPresenter, which can read the fields back through the
 * BindNewCellView getters, and each click also executes an ApiRequest tagged with this class name.
 * Server replies come back through EventBus subscriber methods that only forward each event to the
 * same presenter.
 */
package com.dalrizo.foracar.user.view.modifyCell;

import android.content.Context;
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
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.manager.ApiRequest;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.login.SmsCodeDataEvent;
import com.dalrizo.foracar.user.presenter.CellVerifyPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 绑定新手机页面
 */
public class BindNewCellActivity extends BaseActivity implements BindNewCellView {

    /**
     * Found in initUI; every listener, timer and getter below dereferences these, so none of them
     * may run before initUI.
     */
    private EditText phoneEdit;
    private ImageView clearPhoneIcon;
    private TextView smsButton;
    private EditText authCodeEdit;
    private TextView voiceButton;
    private Button confirmButton;

    //短信验证码倒计时
    private SmsCountDownTimer smsTimer;
    //语音验证码倒计时
    private VoiceCountDownTimer voiceTimer;
    /**
     * Set in initData and used by the click handlers and timers for toasts and colour resources.
     */
    private Context context;

    /**
     * Null when the starting intent carried no "workOrderId" extra; getWorkOrderId returns it
     * unchanged.
     */
    private String workOrderId;

    //手机号更换业务处理
    private CellVerifyPresenter presenter;

    /**
     * Registration happens here, but the presenter is only created in initUI, which is why every
     * subscriber below checks the presenter for null.
     */
    @Override
    public void initData() {
        super.initData();
        context = this;

        //注册事件订阅
        EventBus.getDefault().register(this);
        workOrderId = getIntent().getStringExtra("workOrderId");
    }

    @Override
    public void initUI() {
        super.initUI();
        setImgLeftVisibility(true);
        // setContentLayout has to come before the findViewById calls, because the ids below belong
        // to activity_bind_new_cell.
        setContentLayout(R.layout.activity_bind_new_cell);
        setLyContentBg();

        setTitle(R.string.bind_new_cell);

        phoneEdit = (EditText) findViewById(R.id.edit_new_cell);
        clearPhoneIcon = (ImageView) findViewById(R.id.icon_clear_new_cell);
        smsButton = (TextView) findViewById(R.id.tv_get_sms_code);
        authCodeEdit = (EditText) findViewById(R.id.edit_auth_code);
        voiceButton = (TextView) findViewById(R.id.tv_voice_code);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        //按钮状态更新
        updateConfirmButton();

        // Created after all widgets are bound, so the view getters it can reach return live views;
        // updateConfirmButton just above has already set the button's starting disabled, grey
        // state.
        presenter = new CellVerifyPresenter(this);
    }

    @Override
    public void initListner() {
        super.initListner();
        smsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击获取验证码
                if (!StringUtil.isEmpty(phoneEdit.getText().toString())) {
                    // With a null presenter the tap does nothing at all: no countdown, no request
                    // and no toast.
                    if (null != presenter) {
                        //发送短信
                        smsTimer = new SmsCountDownTimer(60000, 1000);
                        // A 60,000 ms countdown ticking every 1,000 ms. The button is disabled
                        // until onFinish re-enables it, so repeated taps cannot start overlapping
                        // countdowns.
                        smsTimer.start();
                        smsButton.setEnabled(false);
                        // The presenter sends the code first. The ApiRequest after it carries the
                        // raw field text as "mobile" under service "bind_new_mobile".
                        presenter.sendSmsCode();
                        ApiRequest.builder().setUrl("auth_code").setService("bind_new_mobile").setRequestCode(1).setMethod(BindNewCellActivity.class.getSimpleName())
                                .addParam("mobile", getPhone()).execute();

                    }

                }else{
                    // Only an empty field is rejected here; a number shorter than 11 characters
                    // still reaches the presenter.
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
                        // Swaps the label to R.string.voice_calling and greys it here, because
                        // VoiceCountDownTimer.onTick shows no countdown; onFinish restores the
                        // label and colour after 60 s.
                        voiceButton.setText(R.string.voice_calling);
                        voiceButton.setTextColor(context.getResources().getColor(R.color.color_757575));
                        voiceTimer = new VoiceCountDownTimer(60000, 1000);
                        voiceTimer.start();
                        voiceButton.setEnabled(false);
                        // The voice branch calls the same presenter.sendSmsCode as the SMS branch;
                        // only the ApiRequest url, "voice_auth_code", differs.
                        presenter.sendSmsCode();
                        ApiRequest.builder().setUrl("voice_auth_code").setService("bind_new_mobile").setRequestCode(1).setMethod(BindNewCellActivity.class.getSimpleName())
                                .addParam("mobile", getPhone()).execute();
                    }
                }else{
                    ToastUtil.showNoticeToast(context, getString(R.string.login_cell_hint));
                }
            }
        });

        // Mode 1 toggles the clear icon and re-evaluates the confirm button. Mode 2, on the code
        // field, only re-evaluates the button.
        phoneEdit.addTextChangedListener(new ClearIconWatcher(1));
        //监听短信验证码输入
        authCodeEdit.addTextChangedListener(new ClearIconWatcher(2));

        //确认更换
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ApiRequest below runs even when the presenter is null. The click itself only
                // arrives while updateConfirmButton has the button enabled.
                if (null != presenter) {
                    presenter.submitNewCell();
                }
                ApiRequest.builder().setUrl("confirm_bind_new_mobile").setService("personal_info").setRequestCode(1).setMethod(BindNewCellActivity.class.getSimpleName())
                        .addParam("mobile", getPhone()).execute();
            }
        });
        //清空手机号码
        clearPhoneIcon.setOnClickListener(new OnClickListener() {
            // Setting empty text fires the mode-1 watcher, which hides this icon and disables the
            // confirm button.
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
         * Mode 1 means the phone field and 2 the code field; any value other than 1 behaves like
         * 2.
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

        /**
         * Runs after every edit, including programmatic setText. An empty or null Editable hides
         * the icon with GONE, so it takes no layout space.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (mode == 1) {
                if (null != s && s.length() > 0) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                }else{
                    clearPhoneIcon.setVisibility(View.GONE);
                }
            }
            //更新按钮状态
            updateConfirmButton();
        }
    }

    /**
     * 短信验证码倒计时
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Shows R.string.get_sms_again, restores the blue colour and re-enables the button so
         * another code can be requested.
         */
        @Override
        public void onFinish() {
            //结束
            smsButton.setText(R.string.get_sms_again);
            smsButton.setTextColor(context.getResources().getColor(R.color.color_108EE9));
            smsButton.setEnabled(true);
        }

        /**
         * Shows whole seconds left, truncated by integer division: 59,400 ms gives "59S后获取" and
         * 999 ms gives "0S后获取".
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

        @Override
        public void onFinish() {
            //结束
            voiceButton.setText(R.string.use_voice_verify);
            voiceButton.setTextColor(context.getResources().getColor(R.color.color_108EE9));
            voiceButton.setEnabled(true);
        }

        /**
         * Does nothing per tick, so the calling label set at click time stays for the full 60 s.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            //继续
        }
    }

    /**
     * Each getter reads the widget text at call time, so callers see the current input rather than
     * a snapshot.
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

    @Override
    public TextView getVoiceButton() {
        return voiceButton;
    }

    @Override
    public String getWorkOrderId() {
        return workOrderId;
    }

    /**
     * Null until the voice button has been tapped once; after that, the most recently started
     * timer.
     */
    @Override
    public CountDownTimer getVoiceTimer() {
        return voiceTimer;
    }

    /**
     * Null until the SMS button has been tapped once; after that, the most recently started timer.
     */
    @Override
    public CountDownTimer getSmsTimer() {
        return smsTimer;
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

    /**
     * Status events go to presenter.onTimeoutError, with the same null check and exception
     * handling as above.
     */
    @Subscribe
    public void onEventMainThread(StatusEvent event) {
        try{
            if (null != presenter) {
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
                presenter.onSmsCodeEvent(event);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * No filtering happens here, so every ResponseWrapper posted while this activity is registered
     * is passed to onReplaceCellResponse.
     */
    @Subscribe
    public void onEventMainThread(ResponseWrapper responseWrapper) {
        try{
            if (null != presenter) {
                presenter.onReplaceCellResponse(responseWrapper);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 更新按钮是否可点击
     */
    private void updateConfirmButton() {
        // Enables confirm only when the phone has at least 11 characters and the code is
        // non-empty. For example, "0123456789" (10 characters) keeps it disabled with the grey
        // drawable, and one more digit enables it with the selector drawable. The length counts
        // raw characters, spaces included.
        if (StringUtil.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() < 11
                || StringUtil.isEmpty(authCodeEdit.getText().toString())) {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.app_btn_radius_gray_normal1);
        }else{
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.app_btn_radius_selector);
        }
    }
}
