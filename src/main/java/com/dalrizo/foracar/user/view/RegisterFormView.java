package com.dalrizo.foracar.user.view;

import android.os.CountDownTimer;
import android.widget.Button;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

/**
 * Registration form that exposes the phone, code, password, confirmation and referral inputs, plus
 * the send-code countdown.
 */
public interface RegisterFormView extends BaseView {

    String getPhoneInput();

    String getCodeInput();

    String getPasswordInput();

    String getConfirmInput();

    String getReferralCode();

    Button getSendCodeButton();

    CountDownTimer getCountDownTimer();
}
