/*
 * Template view of type "frame" that embeds a frame layout and has no style of its own. Its nested
 * builder turns a child's size, margins and layout gravity into frame layout params. Parsing runs
 * parseSize → parseLayout → the base size parse, so either entry point gives the same result.
 */
package com.dalrizo.foracar.appcontainer.ui.views;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.dalrizo.foracar.appcontainer.anno.MKViewAnnotation;
import com.dalrizo.foracar.appcontainer.anno.StyleValueType;
import com.dalrizo.foracar.appcontainer.ui.views.advance.JxFrameLayout;
import com.dalrizo.foracar.appcontainer.util.DimenUtil;
import com.dalrizo.foracar.appcontainer.ui.template.ViewContext;

@MKViewAnnotation(typeName = "frame")
public class FrameView extends MKView {

    public FrameView(ViewContext pageContext) {
        super(pageContext);
    }

    @Override
    protected View createView(Context context) {
        return new JxFrameLayout(context);
    }

    public static class ScrollLayoutBuilder extends LayoutView.AbsoluteLayoutBuilder {

        public int layoutGravity = StyleValueType.DEFAULT_NOT_SET_GRAVITY;


        @Override
        public ViewGroup.MarginLayoutParams createParams() {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            // An unset gravity falls back to LEFT | TOP, so a child with no layoutGravity sits in
            // the top-left corner.
            layoutParams.gravity = layoutGravity == StyleValueType.DEFAULT_NOT_SET_GRAVITY ? Gravity.LEFT | Gravity.TOP : layoutGravity;
            return layoutParams;
        }

        @CallSuper
        public ScrollLayoutBuilder parseLayout(JsonElement styleObj) {
            // Calls the base parseSize through super; calling the overridden parseSize here would
            // loop back into parseLayout.
            super.parseSize(styleObj);
            layoutGravity = DimenUtil.getConvertedGravity(styleObj, "layoutGravity", StyleValueType.DEFAULT_NOT_SET_GRAVITY);
            return this;
        }

        @CallSuper
        @Override
        public LayoutView.AbsoluteLayoutBuilder parseSize(JsonElement styleObj) {
            // Callers that hold only the base builder type still get layoutGravity parsed.
            return parseLayout(styleObj);
        }
    }

    @Override
    protected void parseCustom(JsonElement styleObj) {

    }
}
