package com.dalrizo.foracar.user.view;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

/**
 * Screen that supplies its own title text.
 */
public interface TitledView extends BaseView {

    String getFeedbackContent();
}
