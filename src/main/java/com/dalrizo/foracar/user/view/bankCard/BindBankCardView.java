/*
 * Contract BindBankCardActivity implements: its getters return the entered name, ID number,
 * reserved phone, card number without spaces, the platform id and input views.
 */
package com.dalrizo.foracar.user.view.bankCard;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

public interface BindBankCardView extends BaseView {

    void showKeyboard(EditText editText);

    String getUserName();

    String getUserIdNo();

    String getBankCardNo();

    String getReservedPhone();

    LinearLayout getContentLayout();

    EditText getBankNoEdit();

    String getPlatformId();

    TextView getUserIdView();

    TextView getUserNameView();
}
