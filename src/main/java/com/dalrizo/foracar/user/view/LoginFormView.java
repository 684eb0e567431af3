package com.dalrizo.foracar.user.view;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

/**
 * Form that supplies a phone number and a password, and submits them.
 */
public interface LoginFormView extends BaseView {

    String getPhone();

    String getPassword();

    void onSubmit();
}
