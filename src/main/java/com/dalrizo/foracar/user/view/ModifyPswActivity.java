/*
 * Runs the password reset screen: the user enters a phone number, asks for a verification code,
 * then types the code and a new password twice and submits. The button listeners check input
 * locally and pass the requests to a LoginPresenter. The RegisterFormView getters at the end of
 * the class expose the field text, the get-code button and the timer. Results arrive as EventBus
 * events, and the four onEventMainThread methods forward each one to a matching presenter
 * callback. The get-code button stays unclickable during a 60 s countdown and becomes clickable
 * again only when that timer finishes.
 */
package com.dalrizo.foracar.user.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.manager.ApiRequest;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.login.SmsCodeDataEvent;
import com.dalrizo.foracar.user.presenter.LoginPresenter;
import com.dalrizo.foracar.user.session.LoginSessionStore;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 页面Activity类，负责页面的构造及界面交互事件处理等操作
 *
 */
public class ModifyPswActivity extends BaseActivity implements RegisterFormView {
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private EditText newPswEdit;
    private EditText confirmPswEdit;
    private Button confirmButton;
    /**
     * Clear buttons for the phone, new-password and confirm-password fields; ClearIconWatcher
     * shows each one only while its field holds text.
     */
    private ImageView clearPhoneIcon,clearNewPswIcon,clearConfirmPswIcon;
    /**
     * Null until initData runs; validateForm, the get-code toast and the timer's onFinish all read
     * it.
     */
    private Context appContext;
    /**
     * Replaced by a new 60 s timer on each accepted get-code click and returned by
     * getCountDownTimer; null before the first such click.
     */
    private GetCodeCountDownTimer countDownTimer;
    /**
     * phone holds the number last captured by a get-code or confirm click; pageTitle holds the
     * "title" extra and may be null.
     */
    private String phone,pageTitle;
    private LoginPresenter presenter;
    /**
     * 提交修改密码请求
     */
    private void submitResetPassword(){
        // Guarded because the presenter is only created at the end of initUI.
        if (presenter !=null ) {
            presenter.resetPassword();
        }
    };
    /**
     * 页面的初始化，获得数据，初始化View
     */
    @Override
    public void initUI() {
        super.initUI();
        setContentLayout(R.layout.activity_modify_psw);
        setImgLeftVisibility(true);
        // A caller-supplied "title" extra overrides the default heading. The same value is also
        // returned by getPageTitle.
        pageTitle = getIntent().getStringExtra("title");
        if(!StringUtil.isEmpty(pageTitle)){
            setTitle(pageTitle);
        }else{
            setTitle(R.string.modify_psw);
        }
        phoneEdit=(EditText)findViewById(R.id.edit_modify_cell);
        codeEdit=(EditText)findViewById(R.id.edit_auth_code);
        getCodeButton=(Button)findViewById(R.id.btn_get_code);
        newPswEdit=(EditText)findViewById(R.id.edit_psw_modify);
        confirmPswEdit=(EditText)findViewById(R.id.edit_confirm_psw);
        confirmButton=(Button)findViewById(R.id.btn_confirm_modify);
        clearPhoneIcon=(ImageView)findViewById(R.id.icon_clear);
        clearConfirmPswIcon=(ImageView)findViewById(R.id.icon_clear_confirm_psw);
        clearNewPswIcon=(ImageView)findViewById(R.id.icon_clear_psw);
        // For a logged-in user with a stored last login number, the phone field is prefilled, the
        // cursor goes to the end and the field is locked, so the code and the reset use that
        // number. If the user is logged in but no number is stored, neither branch acts and the
        // field stays empty and editable without the keyboard.
        if(LoginSessionStore.getInstance().isLoggedIn()){
            if(!StringUtil.isEmpty(LoginSessionStore.getInstance().getLastLoginCell())) {
                phoneEdit.setText(LoginSessionStore.getInstance().getLastLoginCell());
                phoneEdit.setSelection(LoginSessionStore.getInstance().getLastLoginCell().length());
                phoneEdit.setEnabled(false);
            }
        }else {
            focusAndShowKeyboard(phoneEdit);
        }
        // Created after every field is bound, so the RegisterFormView getters below read real
        // views once the presenter exists.
        presenter=new LoginPresenter(this,this);

    }

    /**
     *  初始化监听器
     */
    @Override
    public void initListner() {
        super.initListner();
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays false unless the field holds text that passes validatePhone; every failure
                // path ends in the single toast below.
                boolean isSuccess=false;
                if(phoneEdit!=null&&phoneEdit.getText()!=null&&!StringUtil.isEmpty(phoneEdit.getText().toString())) {
                    // validatePhone checks only for at least 11 characters, e.g. "1380013800" (10)
                    // fails, "13800138000" (11) passes, and longer input also passes.
                    if(validatePhone(phoneEdit.getText().toString())){
                        phone=phoneEdit.getText().toString();
                        isSuccess=true;
                        if(!StringUtil.isEmpty(phone)){

                            // Made unclickable before the request is sent, so repeated taps cannot
                            // start parallel countdowns; in this class only
                            // GetCodeCountDownTimer.onFinish makes it clickable again.
                            getCodeButton.setClickable(false);
                            // 60000 ms in total with 1000 ms ticks gives roughly one label update
                            // per second, counting down in whole seconds.
                            countDownTimer=new GetCodeCountDownTimer(60000,1000);
                            countDownTimer.start();
                            // The request under sign 6 is cancelled before the same sign is set
                            // for the new one, and only then is the code request sent.
                            cancleRequestBySign(6);
                            setCancleRequestSign(6);
                            presenter.requestResetSmsCode();
                        }
                    }
                }
                if(!isSuccess){
                    // Uses ToastUtil.show, while validateForm uses showNoticeToast for its
                    // messages.
                    com.dalrizo.foracar.appcommon.customView.ToastUtil.show(appContext, getString(R.string.input_total_phone_num));
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every field passes; validateForm has already shown the
                // toast for the first failure.
                if(validateForm()){
                    phone=phoneEdit.getText().toString();
                    // The reset request goes out through the presenter. The analytics event is
                    // recorded only after that call.
                    submitResetPassword();
                    ApiRequest.builder().eventId("confirm_change_pwd").category("personal_info").type(1).pageName(ModifyPswActivity.class.getSimpleName()).param("mobile",phone).send();
                }
            }
        });

        // Indexes 0, 1 and 2 choose which clear icon ClearIconWatcher toggles; the code field gets
        // no watcher and no clear icon.
        phoneEdit.addTextChangedListener(new ClearIconWatcher(0));
        newPswEdit.addTextChangedListener(new ClearIconWatcher(1));
        confirmPswEdit.addTextChangedListener(new ClearIconWatcher(2));
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the field's watcher, which hides this icon again; the
                // two listeners below work the same way.
                phoneEdit.setText("");
            }
        });
        clearConfirmPswIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPswEdit.setText("");
            }
        });
        clearNewPswIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPswEdit.setText("");
            }
        });


    }
    /**
     *  初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // EventBus registration comes next, so the @Subscribe methods receive events only from
        // here on; with no threadMode given, greenrobot EventBus delivers each event on the thread
        // that posted it.
        appContext=this;
        //初始化eventbus
        EventBus.getDefault().register(this);
    }


    /**
     * ModifyActivity获取验证码按钮的倒计时
     */
    class GetCodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public GetCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the label, colour and clickability set aside at click time.
         */
        @Override
        public void onFinish() {
            getCodeButton.setText(getString(R.string.click_to_get_code_again));
            getCodeButton.setTextColor(appContext.getResources().getColor(R.color.color_register_get_code));
            getCodeButton.setClickable(true);
        }

        /**
         * Integer division drops the remainder, e.g. 45800 ms left gives "45S后重新获取" (8 chars). The
         * span from 3 to 8 then greys the last five characters, leaving the number and "S" in the
         * button's current colour.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            String result=millisUntilFinished/1000+"S后重新获取";
            if(!StringUtil.isEmpty(result)&&result.length()>5){
                SpannableStringBuilder span=new SpannableStringBuilder(result);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_858585)),result.length()-5,result.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                getCodeButton.setText(span);
            }
        }

    }
    /**
     * 表单字段验证
     * @return 验证结果
     */
    public boolean validateForm() {
        // Checks run in the order phone, code, new password, confirm password, and the first
        // failure shows one toast and returns false, so the user sees one problem at a time. The
        // phone needs at least 11 characters, with no upper bound here.
        if(phoneEdit.getText()!=null){
            if(!StringUtil.isEmpty(phoneEdit.getText().toString())){
                if(phoneEdit.getText().toString().length()<11){
                    ToastUtil.showNoticeToast(appContext, getString(R.string.input_total_phone_num));
                    return false;
                }
            }else{
                ToastUtil.showNoticeToast(appContext, getString(R.string.input_total_phone_num));
                return false;
            }
        }else{
            ToastUtil.showNoticeToast(appContext, getString(R.string.input_total_phone_num));
            return false;
        }
        if(codeEdit.getText()!=null){
            if(!StringUtil.isEmpty(codeEdit.getText().toString())){
                // The code needs at least six characters; longer codes pass.
                if(codeEdit.getText().toString().length()<6){
                    ToastUtil.showNoticeToast(appContext, R.string.intput_correct_code);
                    return false;
                }
            }else{
                ToastUtil.showNoticeToast(appContext, R.string.intput_correct_code);
                return false;
            }
        }else{
            ToastUtil.showNoticeToast(appContext, R.string.intput_correct_code);
            return false;
        }

        if(newPswEdit.getText()!=null){
            if(!StringUtil.isEmpty(newPswEdit.getText().toString())){
                // The 8 to 16 inclusive length check runs before verifyPsw, so a 7-character entry
                // gets intput_correct_psw rather than register_psw_hint.
                if(newPswEdit.getText().toString().length()<8||newPswEdit.getText().toString().length()>16){
                    ToastUtil.showNoticeToast(appContext, R.string.intput_correct_psw);
                    return false;
                }
                if(!StringUtil.verifyPsw(newPswEdit.getText().toString())) {
                    ToastUtil.showNoticeToast(appContext, R.string.register_psw_hint);
                    return false;
                }
            }else{
                ToastUtil.showNoticeToast(appContext, R.string.intput_correct_psw);
                return false;
            }
        }else{
            ToastUtil.showNoticeToast(appContext, R.string.intput_correct_psw);
            return false;
        }

        if(confirmPswEdit.getText()!=null){
            if(!StringUtil.isEmpty(confirmPswEdit.getText().toString())){
                // The confirm field is held to the same length and verifyPsw rules before the
                // equality check, so diff_input appears only when both entries pass on their own.
                if(confirmPswEdit.getText().toString().length()<8||confirmPswEdit.getText().toString().length()>16){
                    ToastUtil.showNoticeToast(appContext, R.string.intput_correct_psw);
                    return false;
                }
                if(!StringUtil.verifyPsw(confirmPswEdit.getText().toString())) {
                    ToastUtil.showNoticeToast(appContext, R.string.register_psw_hint);
                    return false;
                }
                if(!newPswEdit.getText().toString().equals(confirmPswEdit.getText().toString())){
                    ToastUtil.showNoticeToast(appContext, R.string.diff_input);
                    return false;
                }
            }else{
                ToastUtil.showNoticeToast(appContext, R.string.intput_correct_psw);
                return false;
            }
        }else{
            ToastUtil.showNoticeToast(appContext, R.string.intput_correct_psw);
            return false;
        }
        return true;
    }
    /**
     * TextWatcher 接口的实现
     */
    class ClearIconWatcher implements TextWatcher{
        /**
         * 0 is phone, 1 is new password and 2 is confirm password; any other value makes
         * afterTextChanged do nothing.
         */
        private int target;

        public ClearIconWatcher(int target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Null or empty text hides the icon with GONE, which also frees its layout space; any
            // character shows it.
            switch (target) {
                case 0:
                    if (s != null && s.length() > 0) {
                        clearPhoneIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneIcon.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (s != null && s.length() > 0) {
                        clearNewPswIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearNewPswIcon.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (s != null && s.length() > 0) {
                        clearConfirmPswIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearConfirmPswIcon.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * 展示键盘，传入需要获得提交的EditText
     * @param edit 需要获得焦点的输入框
     */
    public void focusAndShowKeyboard(final EditText edit) {
        // The java.util.Timer runs the task once after 500 ms on its own background thread, not
        // the UI thread, and it takes the input method service from the field's context.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit, 0);
            }

        }, 500);
    }
    /**
     * 校验手机号码合法性
     * @param cellPhoneInput 用户输入的手机号
     * @return 如果合法，返回true；否则返回false
     */
    public boolean validatePhone(String cellPhoneInput) {
        // Empty input, as StringUtil.isEmpty judges it, fails first; after that only the length is
        // tested, so any string of 11 or more characters passes, non-digits included.
        if(StringUtil.isEmpty(cellPhoneInput)){
            return false;
        }else{
           if(cellPhoneInput.length()<11){
               return false;
           }
            return true;
        }

    }

    /**
     * 普通事件 在主线程执行 网络类事件处理
     * @param event
     */
    @Subscribe
    public void onEventMainThread(BizTypeEvent event) {
        // Each handler passes its event type to the matching presenter callback and only prints
        // any exception, so a presenter failure does not propagate out of the handler.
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
        // Every ResponseWrapper delivered while registered goes to onModifyPswResult, with no
        // check here on which request it answers.
        try {
            if(presenter !=null )
                presenter.onModifyPswResult(event);
        }catch (Exception e){

            e.printStackTrace();
        }

    }

    /**
     * 普通事件 在主线程执行
     * @param event
     */
    @Subscribe
    public void onEventMainThread(SmsCodeDataEvent event) {
        try {
            if(presenter !=null )
                presenter.onResetSmsCodeResult(event);
        }catch (Exception e){

            e.printStackTrace();
        }

    }

    @Override
    public String getPhoneInput() {
        // The getters return each field's current text as typed, untrimmed; validateForm is the
        // only check this class applies.
        return phoneEdit.getText().toString();
    }

    /**
     * LoginPresenter.resetPassword passes these in this order as setLoginPassword's passWord,
     * newPassWord and verifyCode, so the request carries each field where the server reads it.
     */
    @Override
    public String getNewPasswordInput() {
        return newPswEdit.getText().toString();
    }

    @Override
    public String getConfirmPasswordInput() {
        return confirmPswEdit.getText().toString();
    }

    @Override
    public String getCodeInput() {
        return codeEdit.getText().toString();
    }

    @Override
    public Button getSendCodeButton() {
        // Returns the live button and timer objects; getCountDownTimer returns null before the
        // first accepted get-code click.
        return getCodeButton;
    }

    @Override
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }


    @Override
    public String getPageTitle() {
        // Null when no "title" extra was passed, even though the heading then shows
        // R.string.modify_psw.
        return pageTitle;
    }
}
