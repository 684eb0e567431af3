/*
 * Marker view type for the personal-center screen, with no methods of its own.
 */
package com.dalrizo.foracar.user.view;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

public interface UserHomeView extends BaseView {}
