package com.dalrizo.foracar.user.view;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

/**
 * Screen that supplies the feedback text typed in it.
 */
public interface TitledView extends BaseView {

    String getFeedbackContent();
}
