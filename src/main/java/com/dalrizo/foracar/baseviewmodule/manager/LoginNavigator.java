/*
 * Lazily creates one shared navigator under a class lock. openLogin opens the login screen only
 * when the configured app type is ECEG, compared without case; for every other type it does
 * nothing.
 */
package com.dalrizo.foracar.baseviewmodule.manager;

import android.content.Intent;

import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.config.APPTypeEnum;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;

public class LoginNavigator {

    private static LoginNavigator instance;

    public static synchronized LoginNavigator getInstance() {
        if (instance == null) {
            instance = new LoginNavigator();
        }
        return instance;
    }

    public void openLogin(String fromAction){
        if(APPTypeEnum.ECEG.name().equalsIgnoreCase(AppConfig.appType)){
            Intent intent = new Intent();
            // NEW_TASK is set because the activity is started from a context obtained through
            // ContextUtil, which need not be an Activity. The target is named by a string, so this
            // module needs no compile-time link to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fromAction",fromAction);
            intent.setClassName(AppApplication.getInstance().getPackageName(), "com.dalrizo.foracar.user.view.LoginActivity");
            ContextUtil.getContext().startActivity(intent);
        }
    }
}
