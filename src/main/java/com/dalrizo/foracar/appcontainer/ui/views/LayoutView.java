/*
 * Base for container views whose builder holds a child's size and margins and turns them into
 * plain margin layout params. Subclass builders override createParams and parseSize so that they
 * return params for their own layout type.
 */
package com.dalrizo.foracar.appcontainer.ui.views;

import android.support.annotation.CallSuper;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.dalrizo.foracar.appcontainer.util.DimenUtil;
import com.dalrizo.foracar.appcontainer.ui.template.ViewContext;

/**
 * Base class of container views; its builder turns the size and margin
 * styles into layout params.
 */
public abstract class LayoutView extends MKView {

    public LayoutView(ViewContext pageContext) {
        super(pageContext);
    }

    public static class AbsoluteLayoutBuilder {

        public int width = 0;

        public int height = 0;

        public int marginLeft = 0;

        public int marginTop = 0;

        public int marginRight = 0;

        public int marginBottom = 0;

        /**
         * Uses the values from the last parseSize; before any parse every field is 0, which gives
         * a 0 by 0 child with no margins.
         */
        public ViewGroup.MarginLayoutParams createParams() {
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, height);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            return layoutParams;
        }


        @CallSuper
        public AbsoluteLayoutBuilder parseSize(JsonElement styleObj) {
            // Generic Layout params.
            width = DimenUtil.getScaledSize(styleObj, "width");
            height = DimenUtil.getScaledSize(styleObj, "height");
            // Missing margins become 0, while width and height have no default here and come only
            // from getScaledSize.
            marginLeft = DimenUtil.getScaledSizeWithDefault(styleObj, "marginLeft", 0);
            marginTop = DimenUtil.getScaledSizeWithDefault(styleObj, "marginTop", 0);
            marginRight = DimenUtil.getScaledSizeWithDefault(styleObj, "marginRight", 0);
            marginBottom = DimenUtil.getScaledSizeWithDefault(styleObj, "marginBottom", 0);
            return this;
        }

    }

}
