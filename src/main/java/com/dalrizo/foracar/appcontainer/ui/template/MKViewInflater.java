/*
 * Builds a native view tree from a JSON template. Each node's "type" is looked up in ViewRegistry
 * and the class is created reflectively through its ViewContext constructor, then initialised,
 * given an id tied to its "hashCode" and left to parse its own data. The view then gets layout
 * params chosen by its parent's class from the node's "style", and its "children" are inflated
 * recursively into it. Parents are handled before children, and the shared idMap fills in document
 * order.
 */
package com.dalrizo.foracar.appcontainer.ui.template;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalrizo.foracar.appcontainer.ui.views.MKView;
import com.dalrizo.foracar.appcontainer.ui.views.LayoutView.AbsoluteLayoutBuilder;
import com.dalrizo.foracar.appcontainer.ui.views.LinearView.LinearLayoutBuilder;
import com.dalrizo.foracar.appcontainer.ui.views.RelativeView.RelativeLayoutBuilder;
import com.dalrizo.foracar.appcontainer.ui.views.FrameView.ScrollLayoutBuilder;
import com.dalrizo.foracar.appcontainer.util.JsBridge;
import com.dalrizo.foracar.appcontainer.util.JsonAttrs;
import com.dalrizo.foracar.appcontainer.util.Logger;
import com.dalrizo.foracar.appcontainer.util.ViewIdGenerator;

import java.lang.reflect.Constructor;

/**
 * View 初始化的工具类。
 */
public final class MKViewInflater {
    /**
     * attachToParent only decides whether the root is added to parent; a non-null parent still
     * supplies layout params from the root's style, and children are always attached.
     */
    public static View inflate(@NonNull JsonElement data, @NonNull ViewContext viewContext, ViewGroup parent, boolean attachToParent) {
        return inflateChildren(data, viewContext, parent, attachToParent);
    }

    /**
     * Returns null for a missing, empty or unregistered type; any returned view has already parsed
     * its own data.
     */
    private static MKView createView(@NonNull JsonElement data, @NonNull ViewContext viewContext) {
        if (data == null || viewContext == null) {
            return null;
        }

        String type = JsonAttrs.getString(data, "type");
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        MKView view = instantiateView(viewContext, type);
        if (view != null) {
            view.init();
            // 绑定 hashCode 和 view。
            int hashCode = JsonAttrs.getInt(data, "hashCode", 0);
            if (hashCode != 0) {
                JsBridge.setViewHashCode(view.getView(), hashCode);
                int viewId;
                // Reusing a stored id keeps ids stable when the same ViewContext inflates a node
                // again: hashCode 42 already mapped to id 7 gets 7 again instead of a fresh id.
                if (viewContext.idMap.containsKey(hashCode)) {
                    viewId = viewContext.idMap.get(hashCode);
                } else {
                    viewId = ViewIdGenerator.generateId();
                }
                view.getView().setId(viewId);
                // The mapping is recorded before this node's layout and children run, so
                // RelativeLayout params of later siblings can resolve this hashCode.
                viewContext.idMap.put(hashCode, viewId);
            }

            view.parse(data);
        } else {
            Logger.verbose("create MKView null - " + type);
        }

        return view;
    }


    /**
     * A missing public ViewContext constructor or any construction failure is logged and gives
     * null, the same result as an unregistered type.
     */
    private static MKView instantiateView(ViewContext viewContext, @NonNull String type) {
        try {
            Class<? extends MKView> viewClass = ViewRegistry.getInstance().getViewClass(type);
            if (viewClass != null) {
                Constructor<? extends MKView> cons = viewClass.getConstructor(ViewContext.class);
                return cons.newInstance(viewContext);
            }
        } catch (Exception e) {
            Logger.verbose( e.getMessage());
        }
        return null;
    }

    private static void applyLayout(ViewGroup parent, View view, JsonElement data, boolean triggerAdd, ViewContext viewContext) {
        if (parent == null || view == null || data == null) {
            return;
        }

        ViewGroup.LayoutParams params;
        JsonObject root = data.getAsJsonObject();
        JsonElement styleJson = root.get("style");
        // Without a "style" object the view is added with the parent's default layout params.
        if (styleJson == null) {
            if (triggerAdd) {
                parent.addView(view);
            }
            return;
        }

        // The parent's class picks the params builder; a parent matching none of these checks gets
        // size-only params from AbsoluteLayoutBuilder.
        if (parent instanceof FrameLayout || parent instanceof ScrollView) {
            params = new ScrollLayoutBuilder()
                    .parseLayout(styleJson)
                    .createParams();
        } else if (parent instanceof LinearLayout) {
            params = new LinearLayoutBuilder().parseWeight(styleJson).createParams();
        } else if (parent instanceof RelativeLayout) {
            // Sibling references are template hashCodes, mapped to view ids through idMap.
            RelativeLayoutBuilder builder = new RelativeLayoutBuilder();
            builder.viewIds = viewContext.idMap;
            params = builder.parseLayout(styleJson).createParams();
        } else {
            params = new AbsoluteLayoutBuilder()
                    .parseSize(styleJson)
                    .createParams();
        }

        view.setLayoutParams(params);

        if (triggerAdd) {
            parent.addView(view);
        }
    }

    /**
     * Returns the created view, or null when the node cannot be built, in which case its children
     * are skipped. A failing child is simply not added, and its siblings are still inflated.
     */
    private static View inflateChildren(@NonNull JsonElement data, @NonNull ViewContext viewContext, ViewGroup parent, boolean triggerAdd) {
        if (data == null || viewContext == null) {
            Logger.verbose("inflaterMKView params is error");
            return null;
        }

        MKView view = createView(data, viewContext);
        if (view == null || view.getView() == null) {
            Logger.verbose("create view fail - ");
            return null;
        }

        View rootView = view.getView();
        if (parent != null) {
            applyLayout(parent, rootView, data, triggerAdd, viewContext);
        }

        JsonObject root = data.getAsJsonObject();
        JsonElement children = root.get("children");
        if (children != null && children.getAsJsonArray().size() > 0) {
            JsonArray array = children.getAsJsonArray();
            int size = array.size();
            for (int i = 0; i < size; i++) {
                // Children are cast to ViewGroup, so a node with children must create a ViewGroup;
                // they are attached in array order.
                inflateChildren(array.get(i), viewContext, (ViewGroup) rootView, true);
            }
        }

        return rootView;
    }
}
