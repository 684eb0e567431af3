/*
 * View contract for a card-binding form, exposing name, ID and phone fields and their text, plus
 * clear, help, delete and send-code controls.
 */
package com.dalrizo.foracar.user.view.bankCard;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

public interface BindCardView extends BaseView {

    EditText getNameEdit();

    EditText getIdEdit();

    EditText getPhoneEdit();

    ImageView getClearImage();

    TextView getSendCodeView();

    ImageView getHelpImage();

    ImageView getDeleteImage();

    String getNameText();

    String getIdText();

    String getPhoneText();
}
