/*
 * Declares the inputs and widgets a phone-and-verification-code login screen must expose: phone
 * and code text, the send-code button with its countdown timer, and the protocol list, adapter and
 * text.
 */
package com.dalrizo.foracar.user.view;

import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

/**
 * 手机验证码登录view
 */
public interface PhoneLoginView extends BaseView {

    String getPhoneInput();

    String getCodeInput();

    Button getSendCodeButton();

    CountDownTimer getCountDownTimer();

    LoginProtocolAdapter getProtocolAdapter();

    RecyclerView getProtocolList();

    TextView getProtocolText();

    void refreshProtocol();
}
