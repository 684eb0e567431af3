/*
 * SMS-code login screen: the user enters a phone number, requests a code and logs in, while
 * LoginPresenter sends the requests and EventBus delivers the results back here. initData resets
 * the stored login session, creates the protocol adapter and registers for events. initUI depends
 * on the context and adapter set in initData, so initData must run first; it finds the views,
 * creates the presenter and asks it for init data. Requesting a code starts a 60-second
 * GetCodeTimer that relabels the button every second. Logging in first requests a location and
 * then calls presenter.loginBySms whether or not the location was found.
 */
package com.dalrizo.foracar.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.download.StatusBarUtil;
import com.dalrizo.foracar.baseviewmodule.location.LocationCallbackAdapter;
import com.dalrizo.foracar.baseviewmodule.location.LocationHelper;
import com.dalrizo.foracar.baseviewmodule.view.DebouncedClickListener;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.LoginBysmsEvent;
import com.dalrizo.foracar.user.event.login.LoginInitDataEvent;
import com.dalrizo.foracar.user.event.login.SmsCodeDataEvent;
import com.dalrizo.foracar.user.presenter.LoginPresenter;
import com.dalrizo.foracar.user.session.LoginSessionStore;
import com.dalrizo.router.WPageRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@WPageRouter(page = "login", service = "page")
public class LoginActivity extends BaseActivity implements PhoneLoginView{

    private Context context;

    private ImageView backButton;
    private ImageView topBgImage;
    private ImageView clearPhoneButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button loginButton;
    private Button loginByPswButton;

    /**
     * A new timer is created on each code request; onDestroy cancels the current one and clears
     * this field.
     */
    private GetCodeTimer countDownTimer;

    private LoginPresenter presenter;

    private RecyclerView protocolRecycler;
    private LoginProtocolAdapter protocolAdapter;

    private TextView registerProtocolView;

    /**
     * Created in initUI, and created again in locateThenLogin only if it is still null.
     */
    private LocationHelper locationHelper;

    /**
     * Shows the loading indicator and starts a location request. The result comes back as a
     * LocationEvent, and the handler for that event performs the actual login.
     */
    private void locateThenLogin(){
        showRequestLoading();
        if (locationHelper == null){
            locationHelper = new LocationHelper(this, 7);
        }
        locationHelper.requestLocation();
    }

    @Override
    public String getPhoneInput() {
        return phoneEdit.getText().toString();
    }

    /**
     * Needs at least 11 characters; the caller shows the toast.
     */
    public boolean isPhoneValid(String phone) {
        if (StringUtil.isEmpty(phone)){
            return false;
        }
        // Only the length is checked, not the characters. For example, "12345678901" passes, while
        // a 10-character number fails.
        if (phone.length() < 11){
            return false;
        }
        return true;
    }

    @Override
    public String getCodeInput() {
        return codeEdit.getText().toString();
    }

    @Override
    public Button getSendCodeButton() {
        return getCodeButton;
    }

    @Override
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    @Override
    public void refreshProtocol() {
    }

    @Override
    public LoginProtocolAdapter getProtocolAdapter() {
        return protocolAdapter;
    }

    @Override
    public RecyclerView getProtocolList() {
        return protocolRecycler;
    }

    @Override
    public TextView getProtocolText() {
        return registerProtocolView;
    }

    /**
     * The phone is checked first and needs at least 11 characters; the code then needs at least 6.
     * Each failure shows its own toast, so an 11-digit phone with the code "12345" returns false
     * with the code message.
     */
    public boolean checkLoginInput(){
        if (phoneEdit.getText() == null || StringUtil.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() < 11){
            ToastUtil.showNoticeToast(context, R.string.input_total_phone_num);
            return false;
        }
        if (!StringUtil.isEmpty(codeEdit.getText().toString()) && codeEdit.getText().toString().length() >= 6){
            return true;
        }
        ToastUtil.showNoticeToast(context, R.string.intput_correct_code);
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        context = this;
        // Opening this screen marks the user as logged out and, a few lines below, clears the
        // stored login data.
        LoginSessionStore.getInstance().saveLoginStatus(false);
        EventBus.getDefault().register(this);
        // Created here because initUI attaches this adapter to the protocol list.
        protocolAdapter = new LoginProtocolAdapter(context);
        LoginSessionStore.getInstance().clearLoginData();
    }

    @Override
    public void initListner() {
        super.initListner();
        clearPhoneButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                phoneEdit.setText("");
            }
        });

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the phone field has text.
                if (s == null || StringUtil.isEmpty(s.toString())){
                    clearPhoneButton.setVisibility(View.GONE);
                }else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
                // This watcher needs only a non-empty phone and a non-empty code to enable login.
                // The length rules are applied later, by checkLoginInput, when the button is
                // clicked.
                loginButton.setEnabled(s != null && !StringUtil.isEmpty(s.toString()) && !StringUtil.isEmpty(codeEdit.getText().toString()) );
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Here the phone must already be 11 characters long, so with a 10-digit phone the
                // button stays disabled while the code is typed.
                loginButton.setEnabled(s != null && !StringUtil.isEmpty(s.toString()) && phoneEdit.getText().toString().length() >= 11 );
            }
        });

        getCodeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A null, empty or too-short phone number stops the request with a toast before
                // the button or timer is touched.
                if ( phoneEdit == null || phoneEdit.getText() == null || StringUtil.isEmpty(phoneEdit.getText().toString()) || !isPhoneValid(phoneEdit.getText().toString())){
                    ToastUtil.show(context, getString(R.string.input_total_phone_num));
                    return;
                }
                if (StringUtil.isEmpty(phoneEdit.getText().toString())){
                    return;
                }
                if (presenter == null){
                    return;
                }
                // The button stays unclickable until GetCodeTimer.onFinish re-enables it, which
                // blocks repeat requests during the countdown.
                getCodeButton.setClickable(false);
                // The timer runs for 60000 ms and calls onTick every 1000 ms.
                countDownTimer = new GetCodeTimer(60000, 1000);
                countDownTimer.start();
                presenter.requestSmsCode();
            }
        });

        loginButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (checkLoginInput()){
                    // Valid input goes through the location request before the presenter logs in.
                    locateThenLogin();
                }
            }
        });

        loginByPswButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent=new Intent(context, LoginByPswActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initUI() {
        super.initUI();
        setContentLayout(R.layout.activity_login);
        hideTitleView();
        topBgImage = (ImageView) findViewById(R.id.img_login_top_bg);
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) topBgImage.getLayoutParams();
        // The image height follows the screen width at a 414:750 ratio, multiplied before the
        // integer division. For example, a width of 1080 gives 1080 * 414 / 750 = 596.
        bgParams.height = AppUtil.getScreenWidth(this) * 414 / 750;
        clearPhoneButton = (ImageView) findViewById(R.id.img_edit_phone_clear);
        phoneEdit = (EditText) findViewById(R.id.et_login_phone);
        codeEdit = (EditText) findViewById(R.id.et_login_code);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginByPswButton = (Button) findViewById(R.id.btn_login_by_psw);
        backButton = (ImageView) findViewById(R.id.img_login_back);
        presenter = new LoginPresenter(this, this);
        // The init data request fires as soon as the presenter exists, and its result returns as a
        // LoginInitDataEvent.
        presenter.requestInitData();

        protocolRecycler = (RecyclerView) findViewById(R.id.recycler_protocol);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        protocolRecycler.setLayoutManager(layoutManager);
        protocolRecycler.setAdapter(protocolAdapter);
        protocolRecycler.setNestedScrollingEnabled(false);

        registerProtocolView = (TextView) findViewById(R.id.tv_register_protocol);

        locationHelper = new LocationHelper(this, 7);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching the button after the
        // activity is destroyed.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Subscribe
    public void onEventMainThread(LocationEvent event) {
        if (locationHelper != null){
            // Both callbacks call loginBySms, so a failed location lookup does not block the
            // login; it only decides what the helper has on hand.
            locationHelper.onLocationResult(event, new LocationCallbackAdapter(){
                @Override
                public void locationFail() {
                    super.locationFail();
                    if (presenter != null){
                        presenter.loginBySms();
                    }
                }

                @Override
                public void locationSuc() {
                    super.locationSuc();
                    if (presenter != null){
                        presenter.loginBySms();
                    }
                }
            });
        }
    }

    @Subscribe
    public void onEventMainThread(BizTypeEvent event) {
        if (presenter != null){
            presenter.onNetworkError(event);
        }
    }

    @Subscribe
    public void onEventMainThread(StatusEvent event) {
        if (presenter != null){
            presenter.onTimeoutError(event);
        }
    }

    @Subscribe
    public void onEventMainThread(LoginBysmsEvent event) {
        // Exceptions thrown by the presenter are caught and printed so they do not escape the
        // subscriber. The init data and SMS code handlers below do the same.
        try {
            if (presenter != null){
                presenter.onLoginBySms(event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Subscribe
    public void onEventMainThread(LoginInitDataEvent event) {
        try {
            if (presenter != null){
                presenter.onLoginInitData(event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Subscribe
    public void onEventMainThread(SmsCodeDataEvent event) {
        try {
            if (presenter != null){
                presenter.onSmsCodeResult(event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 倒计时
     */
    class GetCodeTimer extends CountDownTimer {

        public GetCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label is the whole seconds left followed by a fixed suffix. For example, 42000
            // ms gives "42S后重新获取", which is 8 characters long.
            String s = (millisUntilFinished / 1000 ) + "S后重新获取";
            if (StringUtil.isEmpty(s) || s.length() <= 5){
                return;
            }
            // The span colours the last 5 characters, the part after "S", in grey; in the
            // 8-character example that is the range 3 to 8. The check above keeps the span start
            // from going below 0.
            SpannableStringBuilder spannableString = new SpannableStringBuilder(s);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_858585)),s.length() - 5,s.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            getCodeButton.setText(spannableString);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(getString(R.string.click_to_get_code_again));
            // The whole button label is recoloured here, and clicks are turned back on so a new
            // code can be requested.
            getCodeButton.setTextColor(context.getResources().getColor(R.color.color_07a38d));
            getCodeButton.setClickable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar colour is set again on every resume, not just once.
        StatusBarUtil.setStatusBarColor(this, R.color.color_ff642c);
    }
}
