/*
 * Runs the phone-and-password login screen. It builds the form, keeps the clear icons and the
 * login button in step with the two fields, and checks the input before logging in. A valid tap on
 * login first asks the LocationHelper for a location. The answer comes back as a LocationEvent
 * over EventBus, and either outcome then calls the presenter's loginByPsw, which reads the fields
 * through getPhone and getPassword. Network, timeout, login and init-data results also arrive as
 * EventBus events and are handed back to the presenter. Setup clears the stored login state,
 * prefills the last login phone and requests the protocol list shown in the RecyclerView.
 */
package com.dalrizo.foracar.user.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.location.LocationCallbackAdapter;
import com.dalrizo.foracar.baseviewmodule.location.LocationHelper;
import com.dalrizo.foracar.baseviewmodule.view.DebouncedClickListener;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.LoginByPswEvent;
import com.dalrizo.foracar.user.event.login.LoginInitDataEvent;
import com.dalrizo.foracar.user.event.modifyCell.ModifyCellMessage;
import com.dalrizo.foracar.user.presenter.LoginPresenter;
import com.dalrizo.foracar.user.session.LoginSessionStore;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginByPswActivity extends BaseActivity implements View.OnClickListener, LoginFormView {
    private TextView registerProtocolView;
    private TextView forgetPswView;
    private Button loginButton;
    private Button registerButton;
    private EditText phoneEdit;
    private EditText pswEdit;
    private LinearLayout authCodeLayout;
    private ImageView clearPhoneIcon;
    private ImageView clearPswIcon;
    /**
     * Created in initUI, and created again lazily in locateThenLogin if still null; location
     * results reach it through onEventMainThread(LocationEvent).
     */
    private LocationHelper locator;
    private LoginPresenter presenter;
    private RecyclerView protocolRecycler;
    /**
     * Built in initData, before initUI attaches it to protocolRecycler.
     */
    private LoginProtocolAdapter protocolAdapter;
    /**
     * Set to this activity in initData; validateInput, onClick and the protocol list use it.
     */
    private Context context;
    private ImageView topBgImage;
    private ImageView backImage;

    /**
     * Schedules a one-shot task 500 ms later on a java.util.Timer that asks the InputMethodManager
     * to show the soft keyboard for the given field; the task runs on the Timer's own thread.
     */
    public void showKeyboard(EditText editText) {
        Timer timer = new Timer();
        final EditText finalEditText = editText;
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) finalEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(finalEditText, 0);
            }
        }, 500);
    }

    /**
     * Hides the keyboard from the window of the currently focused view, only when the input method
     * reports itself active.
     */
    private void hideFocusedSoftInput() {
        if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {

            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this
                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Left empty: logging in is started from onClick through locateThenLogin, not through this
     * callback.
     */
    @Override
    public void onSubmit() {

    }

    @Override
    public String getPhone() {
        // Returns the raw field text without trimming; the presenter reads it when it logs in.
        return phoneEdit.getText().toString();
    }

    @Override
    public String getPassword() {
        return pswEdit.getText().toString();
    }

    /**
     * Asks the presenter for the login init data; the answer returns later as a
     * LoginInitDataEvent, and nothing happens while presenter is null.
     */
    public void loadInitData() {
        if (presenter != null) {
            presenter.requestInitData();
        }
    }

    /**
     * 验证输入界面
     */
    public boolean validateInput() {
        // The phone must be non-empty and at least 11 characters; longer input is not rejected
        // here. Each failure shows one notice toast and returns false, so the password is checked
        // only after the phone passes.
        if (phoneEdit.getText() == null
                || StringUtil.isEmpty(phoneEdit.getText().toString())
                || phoneEdit.getText().toString().length() < 11) {
            ToastUtil.showNoticeToast(context, R.string.input_total_phone_num);
            return false;
        }
        // The password must be 8 to 16 characters and pass StringUtil.verifyPsw; a 7-character
        // entry fails on length before verifyPsw is reached, and a 17-character one fails on the
        // upper bound.
        if (StringUtil.isEmpty(pswEdit.getText().toString())
                || pswEdit.getText().toString().length() < 8
                || pswEdit.getText().toString().length() > 16
                || !StringUtil.verifyPsw(pswEdit.getText().toString())) {
            ToastUtil.showNoticeToast(context, R.string.intput_correct_psw);
            return false;
        }
        return true;
    }

    /**
     * Requests a location only; the login itself is sent when the LocationEvent handler gets a
     * result.
     */
    private void locateThenLogin(){
        if (locator == null){
            locator = new LocationHelper(this, 14);
        }
        locator.requestLocation();
    }

    @Override
    public void initData() {
        // Marks the user as logged out, registers for the onEventMainThread handlers, builds the
        // protocol adapter and clears stored login data. initUI uses the context and
        // protocolAdapter set here, so it expects this method to have run first.
        super.initData();
        context = this;
        LoginSessionStore.getInstance().saveLoginStatus(false);
        EventBus.getDefault().register(this);
        protocolAdapter = new LoginProtocolAdapter(context);

        LoginSessionStore.getInstance().clearLoginData();
    }

    @Override
    public void initListner() {
        super.initListner();
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPswView.setOnClickListener(this);
        registerProtocolView.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        clearPswIcon.setOnClickListener(this);
        // The back arrow uses a DebouncedClickListener that calls onBackPressed instead of going
        // through onClick.
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                LoginByPswActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void initUI() {
        super.initUI();
        setContentLayout(R.layout.activity_login_by_psw);
        hideTitleView();
        topBgImage = (ImageView) findViewById(R.id.img_login_top_bg);
        backImage = (ImageView) findViewById(R.id.img_login_back);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBgImage.getLayoutParams();
        // Keeps the top image at a 750:414 width-to-height ratio of the screen width; a
        // 1080-pixel-wide screen gives 1080 * 414 / 750 = 596 pixels after integer division.
        params.height = AppUtil.getScreenWidth(this) * 414 / 750;

        phoneEdit = (EditText) findViewById(R.id.edit_login_cell);
        pswEdit = (EditText) findViewById(R.id.edit_login_psw);
        authCodeLayout = (LinearLayout) findViewById(R.id.layout_auth_code);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerButton = (Button) findViewById(R.id.btn_register);
        forgetPswView = (TextView) findViewById(R.id.tv_forget_psw);
        registerProtocolView = (TextView) findViewById(R.id.tv_register_protocol);
        clearPhoneIcon = (ImageView) findViewById(R.id.icon_clear);
        clearPswIcon = (ImageView) findViewById(R.id.icon_clear_psw);

        showKeyboard(phoneEdit);
        // Index 0 tags the phone watcher and 1 the password watcher; InputTextWatcher uses it to
        // pick which clear icon to toggle.
        phoneEdit.addTextChangedListener(new InputTextWatcher(0));
        pswEdit.addTextChangedListener(new InputTextWatcher(1));

        // Prefills the last login phone and moves the cursor to its end; this setText also fires
        // the phone watcher, so the clear icon appears.
        String phone = LoginSessionStore.getInstance().getLastLoginCell();
        if (!StringUtil.isEmpty(phone)){
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
        }

        protocolRecycler = (RecyclerView) findViewById(R.id.recycler_protocol);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        protocolRecycler.setLayoutManager(linearLayoutManager);
        protocolRecycler.setAdapter(protocolAdapter);
        // The presenter is created only here, after the views; events that arrive earlier find it
        // null and are ignored by the handlers.
        presenter = new LoginPresenter(this,  this);
        locator = new LocationHelper(this, 14);

        // Must follow the presenter's creation, because loadInitData does nothing while presenter
        // is null.
        loadInitData();
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // A failed check stops here with a toast; a passing one starts the location-then-login
            // sequence.
            if (validateInput()){
                locateThenLogin();
            }
        } else if (v == forgetPswView) {
            // The forget-password flow reuses ModifyPswActivity, passing the screen title as the
            // "title" extra.
            Intent intent = new Intent(context, ModifyPswActivity.class);
            intent.putExtra("title", getString(R.string.forget_psw));
            startActivity(intent);
        } else if (v ==registerProtocolView){
            // Opens the registration agreement page through WRouter with a web listener.
            WRouter.execute(context, "https://static.example/plug-in/RegAgreement/1.0.1/AMB.html",new RouterSchemeWebListener());
        } else if (v == clearPhoneIcon){
            phoneEdit.setText("");
        } else if (v == clearPswIcon){
            pswEdit.setText("");
        } else if (v == getTv_right()) {
            // Hides the keyboard before asking the presenter for the menu bar list.
            hideFocusedSoftInput();
            presenter.getMenuBarList();
        }
    }

    /**
     * 定位事件
     * @param event
     */
    @Subscribe
    public void onEventMainThread(LocationEvent event) {
        // Both callbacks call loginByPsw, so a failed location does not block login. Each calls
        // super first so any base handling runs before the login is sent.
        if (locator!=null){
            locator.onLocationResult(event, new LocationCallbackAdapter(){
                @Override
                public void locationFail() {
                    super.locationFail();
                    if (presenter != null){
                        presenter.loginByPsw();
                    }
                }
                @Override
                public void locationSuc() {
                    super.locationSuc();
                    if (presenter != null){
                        presenter.loginByPsw();
                    }
                }
            });
        }
    }


    @Subscribe
    public void onEventMainThread(BizTypeEvent event) {
        // Presenter errors are caught and printed so a failing handler does not throw back into
        // EventBus delivery; the handlers below do the same.
        try {
            if (presenter != null){
                presenter.onNetworkError(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(StatusEvent event) {
        try {
            if (presenter != null){
                presenter.onTimeoutError(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(LoginByPswEvent event) {
        try {
            if (presenter != null){
                presenter.onLoginByPsw(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 登陆初始化数据事件
     * @param event
     */
    @Subscribe
    public void onEventMainThread(LoginInitDataEvent event) {
        try {
            if (presenter != null){
                presenter.onLoginInitData(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改手机号成功
     * @param event
     */
    @Subscribe
    public void onEventMainThread(ModifyCellMessage event) {
        // Fills the phone field with the number from a ModifyCellMessage and puts the cursor at
        // its end; an empty text leaves the field unchanged.
        if (!StringUtil.isEmpty(event.text)){
            phoneEdit.setText(event.text);
            phoneEdit.setSelection(event.text.length());
        }
    }

    /**
     * Shared by both fields. After each change it shows that field's clear icon only when the
     * field has text, then enables the login button only when both fields are non-empty.
     */
    class InputTextWatcher implements TextWatcher {
        private int inputIndex;

        public InputTextWatcher(int inputIndex) {
            this.inputIndex = inputIndex;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (inputIndex == 0) {
                if (s != null && s.length() > 0) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
            } else if (inputIndex == 1) {
                if (s != null && s.length() > 0) {
                    clearPswIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPswIcon.setVisibility(View.GONE);
                }
            }

            // Checks both fields directly, not just the edited one; typing a password while the
            // phone is empty keeps the button disabled.
            if (s != null && !StringUtil.isEmpty(s.toString()) && !StringUtil.isEmpty(phoneEdit.getText().toString()) && !StringUtil.isEmpty(pswEdit.getText().toString())) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    }
}
