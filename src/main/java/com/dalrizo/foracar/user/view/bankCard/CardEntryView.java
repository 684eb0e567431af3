/*
 * View contract for a card entry form exposing card number, name and phone fields, their text, a
 * camera image and the scroll view.
 */
package com.dalrizo.foracar.user.view.bankCard;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

public interface CardEntryView extends BaseView {

    EditText getCardNoEdit();

    EditText getCardNameEdit();

    EditText getCardPhoneEdit();

    ImageView getCameraImage();

    String getCardNoText();

    String getCardNameText();

    String getCardPhoneText();

    ScrollView getScrollView();
}
