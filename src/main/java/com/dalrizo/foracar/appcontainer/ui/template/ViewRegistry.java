/*
 * Maps template type names to MKView classes for the inflater. The lazily created singleton
 * registers five built-in classes in its constructor, each keyed by the typeName of its
 * MKViewAnnotation, and more can be registered on the instance.
 */
package com.dalrizo.foracar.appcontainer.ui.template;

import android.support.v4.util.ArrayMap;

import com.dalrizo.foracar.appcontainer.anno.MKViewAnnotation;
import com.dalrizo.foracar.appcontainer.ui.views.FrameView;
import com.dalrizo.foracar.appcontainer.ui.views.LinearView;
import com.dalrizo.foracar.appcontainer.ui.views.MKView;
import com.dalrizo.foracar.appcontainer.ui.views.MKViewPager;
import com.dalrizo.foracar.appcontainer.ui.views.RelativeView;
import com.dalrizo.foracar.appcontainer.ui.views.advance.MKBannerView;

public final class ViewRegistry {
    private static ViewRegistry instance;
    /**
     * The map is static, so registrations through any instance are shared, and a later class with
     * the same typeName replaces the earlier one.
     */
    private static final ArrayMap<String, Class<? extends MKView>> viewClasses = new ArrayMap<>();

    private ViewRegistry() {
        register(FrameView.class);
        register(LinearView.class);
        register(RelativeView.class);
        register(MKViewPager.class);
        register(MKBannerView.class);
    }

    /**
     * Registers a view class under the type name of its {@link MKViewAnnotation}; a class without
     * the annotation is ignored.
     */
    public void register(Class<? extends MKView> viewClass) {
        if (viewClass != null && viewClass.isAnnotationPresent(MKViewAnnotation.class)) {
            viewClasses.put(viewClass.getAnnotation(MKViewAnnotation.class).typeName(), viewClass);
        }
    }

    public static ViewRegistry getInstance() {
        if (instance == null) {
            instance = new ViewRegistry();
        }
        return instance;
    }

    public Class<? extends MKView> getViewClass(String type) {
        // Returns null for an unknown type, which the inflater treats as a node it cannot build.
        return viewClasses.get(type);
    }
}
