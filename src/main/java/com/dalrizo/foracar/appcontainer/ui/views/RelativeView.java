/*
 * Template view of type "relative" that embeds a relative layout and has no style of its own; the
 * work is in its builder, which turns a child's style into relative layout params. Parsing fills
 * size and margins through the base builder, then alignment flags and references to sibling views.
 * buildParams later resolves each reference through viewIds into a view id and adds one rule per
 * set field. parseSize is routed to parseLayout, so a caller holding the base builder type gets
 * the full parse.
 */
package com.dalrizo.foracar.appcontainer.ui.views;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.dalrizo.foracar.appcontainer.anno.MKViewAnnotation;
import com.dalrizo.foracar.appcontainer.util.DimenUtil;
import com.dalrizo.foracar.appcontainer.ui.template.ViewContext;

import java.util.Map;

@MKViewAnnotation(typeName = "relative")
public class RelativeView extends MKView {

    public RelativeView(ViewContext pageContext) {
        super(pageContext);
    }

    @Override
    protected View createView(Context context) {
        return new RelativeLayout(context);
    }

    @Override
    protected void parseCustom(JsonElement styleObj) {

    }

    public static final class RelativeLayoutBuilder extends LayoutView.AbsoluteLayoutBuilder {

        /**
         * Alignment flags; each true flag becomes a rule relative to the parent.
         */
        public boolean alignParentTop;
        public boolean alignParentBottom;
        public boolean alignParentLeft;
        public boolean alignParentRight;
        public boolean centerHorizontal;
        public boolean centerVertical;
        public boolean centerInParent;
        /**
         * Sibling references: -1 means not set, and any other value is a key into viewIds.
         */
        public int above;
        public int below;
        public int toLeftOf;
        public int toRightOf;
        public int alignTop;
        public int alignBottom;
        public int alignLeft;
        public int alignRight;

        /**
         * Must be assigned before buildParams whenever any reference is set, and must hold every
         * referenced key, because each lookup result is unboxed to an int view id.
         */
        public Map<Integer, Integer> viewIds;


        @Override
        public ViewGroup.MarginLayoutParams createParams() {
            return buildParams();
        }

        @CallSuper
        public RelativeLayoutBuilder parseLayout(JsonElement styleObj) {
            // Goes to the base size parse through super, since this class's parseSize calls back
            // into parseLayout.
            super.parseSize(styleObj);
            alignParentTop = DimenUtil.getBoolean(styleObj, "alignParentTop");
            alignParentBottom = DimenUtil.getBoolean(styleObj, "alignParentBottom");
            alignParentLeft = DimenUtil.getBoolean(styleObj, "alignParentLeft");
            alignParentRight = DimenUtil.getBoolean(styleObj, "alignParentRight");

            centerHorizontal = DimenUtil.getBoolean(styleObj, "centerHorizontal");
            centerVertical = DimenUtil.getBoolean(styleObj, "centerVertical");
            centerInParent = DimenUtil.getBoolean(styleObj, "centerInParent");

            // A missing key reads as -1, which applyRules skips; for example "below": 12 later
            // adds BELOW with viewIds.get(12).
            above = DimenUtil.getRawInt(styleObj, "above", -1);
            below = DimenUtil.getRawInt(styleObj, "below", -1);
            toLeftOf = DimenUtil.getRawInt(styleObj, "toLeftOf", -1);
            toRightOf = DimenUtil.getRawInt(styleObj, "toRightOf", -1);

            alignTop = DimenUtil.getRawInt(styleObj, "alignTop", -1);
            alignBottom = DimenUtil.getRawInt(styleObj, "alignBottom", -1);
            alignLeft = DimenUtil.getRawInt(styleObj, "alignLeft", -1);
            alignRight = DimenUtil.getRawInt(styleObj, "alignRight", -1);
            return this;
        }

        /**
         * Each true flag adds a parent rule with no anchor, and each reference other than -1 adds
         * a rule anchored to the id found in viewIds.
         */
        public void applyRules(RelativeLayout.LayoutParams params) {
            if (alignParentLeft) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            if (alignParentTop) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            if (alignParentRight) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            if (alignParentBottom) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            if (centerHorizontal) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            if (centerVertical) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            if (centerInParent) {
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            if (above != -1) {
                params.addRule(RelativeLayout.ABOVE, viewIds.get(above));
            }
            if (below != -1) {
                params.addRule(RelativeLayout.BELOW, viewIds.get(below));
            }
            if (toLeftOf != -1) {
                params.addRule(RelativeLayout.LEFT_OF, viewIds.get(toLeftOf));
            }
            if (toRightOf != -1) {
                params.addRule(RelativeLayout.RIGHT_OF, viewIds.get(toRightOf));
            }

            if (alignTop != -1) {
                params.addRule(RelativeLayout.ALIGN_TOP, viewIds.get(alignTop));
            }
            if (alignBottom != -1) {
                params.addRule(RelativeLayout.ALIGN_BOTTOM, viewIds.get(alignBottom));
            }
            if (alignLeft != -1) {
                params.addRule(RelativeLayout.ALIGN_LEFT, viewIds.get(alignLeft));
            }
            if (alignRight != -1) {
                params.addRule(RelativeLayout.ALIGN_RIGHT, viewIds.get(alignRight));
            }
        }

        public RelativeLayout.LayoutParams buildParams() {
            // Builds params from the parsed size and margins, then adds the rules; createParams
            // returns this same object typed as margin params.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            applyRules(layoutParams);
            return layoutParams;
        }

        @CallSuper
        @Override
        public LayoutView.AbsoluteLayoutBuilder parseSize(JsonElement styleObj) {
            return parseLayout(styleObj);
        }
    }
}
