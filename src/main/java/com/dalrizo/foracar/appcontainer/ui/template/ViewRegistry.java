package com.dalrizo.foracar.appcontainer.ui.template;

import android.support.v4.util.ArrayMap;

import com.dalrizo.foracar.appcontainer.ui.views.MKView;

public final class ViewRegistry {
    private static ViewRegistry instance;
    /**
     * The map is static and shared by all callers; getInstance is not synchronised.
     */
    private static final ArrayMap<String, Class<? extends MKView>> viewClasses = new ArrayMap<>();

    private ViewRegistry() {
    }

    public static ViewRegistry getInstance() {
        if (instance == null) {
            instance = new ViewRegistry();
        }
        return instance;
    }

    /**
     * Returns null for an unregistered type.
     */
    public Class<? extends MKView> getViewClass(String type) {
        return viewClasses.get(type);
    }
}
