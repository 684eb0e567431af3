/*
 * Startup presenter that hands device activation, system config loading and version checking to an
 * ActionHandlerImpl created in either constructor. The no-argument constructor leaves view null.
 * checkFirstRun, start and checkVersion are independent calls with no ordering enforced here.
 */
package com.dalrizo.foracar.startup;

import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.handler.ActionHandler;
import com.dalrizo.foracar.baseviewmodule.handler.ActionHandlerImpl;
import com.dalrizo.foracar.view.activity.ActivityContract;

/**
 * Description    启动
 */

public class StartupPresenter {
    private ActivityContract view;
    private ActionHandler dataModel;

    public StartupPresenter(ActivityContract view) {
        this.view = view;
        this.dataModel = new ActionHandlerImpl();
    }

    public StartupPresenter() {
        this.dataModel = new ActionHandlerImpl();
    }


    public void checkFirstRun() {
        // The preference key is the current version code with an empty default. Each new version
        // therefore counts as a first run until a non-empty value is stored under that key, which
        // this class never does.
        String savedDeviceId = (String) SharedPreferencesHelper.getInstance().getData(AppUtil.getInstance().getVersionCode(), "");
        boolean firstRunOnVersion=StringUtil.isEmpty(savedDeviceId);

        if(firstRunOnVersion) {
            dataModel.activateDevice();
        }
    }

    public void start() {
        dataModel.loadSystemConfig();
    }

    /**
     * Only checks the version; activation and the system config are left to checkFirstRun and start.
     */
    public void checkVersion(){
        dataModel.checkVersion();
    }
}
