package com.dalrizo.foracar.user.view;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

/**
 * View contract for screens that must hand the chosen portrait file to a presenter.
 */
public interface PlatformIdProvider extends BaseView {
    String getPortraitPath();
}
