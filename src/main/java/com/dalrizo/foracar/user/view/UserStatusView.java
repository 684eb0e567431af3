/*
 * Marker view type for user status, with no methods of its own.
 */
package com.dalrizo.foracar.user.view;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

public interface UserStatusView extends BaseView {

}
