package com.dalrizo.foracar.appcontainer.ui.template;

import android.content.Context;

import com.dalrizo.foracar.appcommon.AppApplication;

/**
 * Gives the template views the Context they are created with and measured against
 * (display metrics): the running application.
 */
public final class ContextHolder {
    private static ContextHolder instance;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        if (instance == null) {
            instance = new ContextHolder();
        }
        return instance;
    }

    /**
     * Nothing is cached; each call returns what AppApplication.getInstance() holds at that moment.
     */
    public Context getContext() {
        return AppApplication.getInstance();
    }
}
