package com.dalrizo.foracar.user.view.bankCard;

import com.dalrizo.foracar.appcommon.customView.MyViewGroup;
import com.dalrizo.foracar.baseviewmodule.view.BaseView;

/**
 * View contract for a bank card page that exposes a tag group and a platform id.
 */
public interface BankCardPageView extends BaseView {
    MyViewGroup getTagGroup();

    String getPlatformId();

}
