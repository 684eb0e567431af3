/*
 * Contract a screen implements so shared code can finish it, toggle a loading indicator, show or
 * hide the network, timeout and empty-data states, and reach its reload button.
 */
package com.dalrizo.foracar.baseviewmodule.view;

import android.widget.Button;

public interface BaseView {
    void finish();

    Button getBtnReload();

    void showRequestLoading();

    void hideRequestLoading();

    void showNetWorkException();

    void hideNetWorkException();

    void showTimeoutException();

    void hideTimeoutException();

    void showNetWorkExceptionToast();

    void showTimeoutExceptionToast();

    void showNoDataView();

    void hideNoDataView();
}
