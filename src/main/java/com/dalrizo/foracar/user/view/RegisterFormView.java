package com.dalrizo.foracar.user.view;

import android.os.CountDownTimer;
import android.widget.Button;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

/**
 * Password form that exposes the phone, new password, confirmation and code inputs and the page
 * title, plus the send-code countdown.
 */
public interface RegisterFormView extends BaseView {

    String getPhoneInput();

    String getNewPasswordInput();

    String getConfirmPasswordInput();

    String getCodeInput();

    String getPageTitle();

    Button getSendCodeButton();

    CountDownTimer getCountDownTimer();
}
