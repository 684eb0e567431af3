/*
 * Template view of type "linear" that embeds a linear layout and reads orientation and content
 * gravity from its style. Its builder extends the frame builder with a weight. Every parse entry
 * point funnels into parseWeight, which runs the frame parseLayout and through it the base size
 * parse.
 */
package com.dalrizo.foracar.appcontainer.ui.views;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.dalrizo.foracar.appcontainer.anno.MKViewAnnotation;
import com.dalrizo.foracar.appcontainer.anno.StyleValueType;
import com.dalrizo.foracar.appcontainer.util.DimenUtil;
import com.dalrizo.foracar.appcontainer.util.JsonAttrs;
import com.dalrizo.foracar.appcontainer.ui.template.ViewContext;

@MKViewAnnotation(typeName = "linear")
public class LinearView extends MKView {

    public LinearView(ViewContext pageContext) {
        super(pageContext);
    }

    @Override
    protected View createView(Context context) {
        return createLinearLayout(context);
    }

    /**
     * Subclasses may return another linear layout; parseCustom casts view to LinearLayout, so any
     * override must return one.
     */
    protected LinearLayout createLinearLayout(Context context) {
        return new LinearLayout(context);
    }

    @Override
    protected void parseCustom(JsonElement styleObj) {
        int orientation = DimenUtil.getRawInt(styleObj, "orientation", 0);
        int gravity = DimenUtil.getConvertedGravity(styleObj, "gravity", StyleValueType.DEFAULT_NOT_SET_GRAVITY);

        // Only 1 gives vertical; 0, which is the default, and any other value give horizontal.
        boolean vertical = 1 == orientation;
        LinearLayout layout = (LinearLayout) view;
        layout.setOrientation(vertical ? LinearLayout.VERTICAL :
                LinearLayout.HORIZONTAL);
        // An unset gravity leaves the layout's own default in place.
        if (gravity != StyleValueType.DEFAULT_NOT_SET_GRAVITY) {
            layout.setGravity(gravity);
        }
    }

    public static final class LinearLayoutBuilder extends FrameView.ScrollLayoutBuilder {

        public float weight = 0;

        @Override
        public ViewGroup.MarginLayoutParams createParams() {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            // Unlike the frame builder, an unset gravity gets no LEFT | TOP fallback, so the
            // params keep their default gravity.
            if (layoutGravity != StyleValueType.DEFAULT_NOT_SET_GRAVITY) {
                layoutParams.gravity = layoutGravity;
            }
            // A weight of 0 leaves the params' default weight.
            if (weight != 0) {
                layoutParams.weight = weight;
            }
            return layoutParams;

        }

        @CallSuper
        public LinearLayoutBuilder parseWeight(JsonElement styleObj) {
            // Reaches the frame parseLayout through super; the override below would loop back
            // here.
            super.parseLayout(styleObj);
            weight = JsonAttrs.getFloat(styleObj, "weight", 0);
            return this;
        }

        @CallSuper
        @Override
        public FrameView.ScrollLayoutBuilder parseLayout(JsonElement styleObj) {
            return parseWeight(styleObj);
        }

        @CallSuper
        @Override
        public LayoutView.AbsoluteLayoutBuilder parseSize(JsonElement styleObj) {
            return parseWeight(styleObj);
        }
    }

}
