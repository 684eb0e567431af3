package com.dalrizo.foracar.appcontainer.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.CallSuper;
import android.view.View;

import com.google.gson.JsonElement;
import com.dalrizo.foracar.appcontainer.R;
import com.dalrizo.foracar.appcontainer.anno.StyleValueType;
import com.dalrizo.foracar.appcontainer.ui.event.ViewEventBinder;
import com.dalrizo.foracar.appcontainer.ui.template.ContextHolder;
import com.dalrizo.foracar.appcontainer.ui.template.TemplateBinder;
import com.dalrizo.foracar.appcontainer.ui.template.ViewContext;
import com.dalrizo.foracar.appcontainer.ui.util.VisibilityUtil;
import com.dalrizo.foracar.appcontainer.util.DimenUtil;
import com.dalrizo.foracar.appcontainer.util.JsonAttrs;
import com.dalrizo.foracar.appcontainer.util.ShapeFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Base class of the views built from JSON templates. It parses the common style
 * (padding, background, border, visibility) and events; subclasses create the
 * embedded view and parse their own style.
 */
public abstract class MKView {

    /**
     * Left padding of the embedded view.
     */
    public int paddingLeft;

    /**
     * Top padding of the embedded view.
     */
    public int paddingTop;

    /**
     * Right padding of the embedded view.
     */
    public int paddingRight;

    /**
     * Bottom padding of the embedded view.
     */
    public int paddingBottom;

    /**
     * Background color of the embedded view.
     */
    public int backgroundColor;

    /**
     * Border width of the embedded view. This is used only together with border color.
     */
    public int borderWidth;

    /**
     * Border color of the embedded view. This is used only together with border width.
     */
    public int borderColor;

    /**
     * Corner radius of the embedded view.
     */
    public int cornerRadius;

    /**
     * Template visibility code as read by VisibilityUtil: 0 gone, 1 visible, 2 invisible. It
     * defaults to 1.
     */
    public int visibility;

    protected View view;

    protected ViewContext pageContext;

    /**
     * Style keys ("height", "width", "visibility") mapped to template expressions. applyLayout
     * evaluates them against each data item.
     */
    protected Map<String, String> formatter = new HashMap<>();

    /**
     * Hash code read from the template. Mainly used to identify this view.
     */
    protected int objectId;

    /**
     * Keeps event names while parsing events.
     */
    protected HashMap<String, String> eventNames = new HashMap<>();

    /**
     * Template views are built through this constructor; the page context carries the web view
     * that events go to and the hashCode to view id map.
     */
    public MKView(ViewContext pageContext) {
        this.pageContext = pageContext;
    }

    protected abstract View createView(Context context);

    /**
     * Must run before parse, because style and event parsing act on the view. The tag lets the
     * owning MKView be found from the Android view.
     */
    public void init() {
        this.view = createView(ContextHolder.getInstance().getContext());
        view.setTag(R.id.view_mk_object_tag, this);
    }

    /**
     * Does nothing when no formatter was parsed. Otherwise target must already have layout params,
     * since they are written into directly.
     */
    @CallSuper public void applyLayout(View target, JsonElement data) {
        // Without data there is nothing to fill in, so the sizes from the style stay.
        if (formatter.size() == 0 || data == null)
            return;
        if (formatter.containsKey("height")) {
            String expr = formatter.get("height");
            String value = TemplateBinder.fillTemplate(expr, data);
            // An unparsable result gives 0, and fractions are truncated, so "12.7" gives 12. Like
            // the style sizes, positive values are dp.
            int height = (int) NumberUtils.toDouble(value);
            target.getLayoutParams().height = height > 0 ? DimenUtil.dpToPx(height) : height;
        }
        if (formatter.containsKey("width")) {
            String expr = formatter.get("width");
            String value = TemplateBinder.fillTemplate(expr, data);
            int width = (int) NumberUtils.toDouble(value);
            target.getLayoutParams().width = width > 0 ? DimenUtil.dpToPx(width) : width;
        }
        if(formatter.containsKey("visibility")){
            String expr = formatter.get("visibility");
            String value = TemplateBinder.fillTemplate(expr, data);
            // An unparsable result falls back to 1, which means visible.
            VisibilityUtil.applyVisibility(target,(int)NumberUtils.toDouble(value,1));
        }

    }

    public void parse(JsonElement object) {
        // Read first because event binding passes objectId; like the inflater, a missing
        // "hashCode" is 0 (no id, no events).
        objectId = JsonAttrs.getInt(object, "hashCode", 0);
        JsonElement styleObj = object.getAsJsonObject().get("style");
        if (styleObj != null)
            parseStyle(styleObj);
        JsonElement events = object.getAsJsonObject().get("events");
        if (events != null)
            parseEvents(events);

    }

    public boolean hasEvent(String name) {
        return eventNames.containsKey(name);
    }

    protected void parseStyle(JsonElement styleObj) {
        paddingLeft = DimenUtil.getScaledSizeWithDefault(styleObj, "paddingLeft", 0);
        paddingTop = DimenUtil.getScaledSizeWithDefault(styleObj, "paddingTop", 0);
        paddingRight = DimenUtil.getScaledSizeWithDefault(styleObj, "paddingRight", 0);
        paddingBottom = DimenUtil.getScaledSizeWithDefault(styleObj, "paddingBottom", 0);

        // A color equal to the default is treated as not set, so a template cannot apply that
        // exact color.
        backgroundColor = DimenUtil.getColor(styleObj, "backgroundColor", StyleValueType.DEFAULT_NOT_SET_COLOR);
        borderWidth = DimenUtil.getScaledSizeWithDefault(styleObj, "borderWidth", 0);
        borderColor = DimenUtil.getColor(styleObj, "borderColor", StyleValueType.DEFAULT_NOT_SET_COLOR);
        cornerRadius = DimenUtil.getScaledSizeWithDefault(styleObj, "cornerRadius", 0);
        visibility = DimenUtil.getRawInt(styleObj, "visibility", 1);

        // Runs after the fields above and clears old entries, so parsing a style again drops stale
        // expressions.
        parseFormatter(styleObj);

        // Static visibility. A formatter "visibility" applied later in applyLayout replaces it.
        VisibilityUtil.applyVisibility(view, visibility);
        // Set padding.
        if (view.getPaddingLeft() != paddingLeft || view.getPaddingTop() != paddingTop
                || view.getPaddingRight() != paddingRight || view.getPaddingBottom() != paddingBottom) {
            // Called only when some side differs from the view's current padding.
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // Only if backgroundColor or borderColor set
        // (the default value -34953 means not set).
        if (supportsBackground() && (backgroundColor != StyleValueType.DEFAULT_NOT_SET_COLOR ||
                borderColor != StyleValueType.DEFAULT_NOT_SET_COLOR)) {
            // Runs only when either color is set, so a border width alone changes nothing.
            // Subclasses returning false from supportsBackground keep their own background.
            applyBackground(view, backgroundColor, borderWidth,
                    borderColor, cornerRadius);
        }
        // Runs last, so subclasses see the view with the common style already applied.
        parseCustom(styleObj);
    }

    private final void applyBackground(View target, int backgroundColor, int borderWidth,
                                       int borderColor, int cornerRadius) {
        Drawable drawable = ShapeFactory.createShapeDrawable(cornerRadius, borderColor, borderWidth, backgroundColor);
        // setBackground exists from API 16. Older versions take the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            target.setBackground(drawable);
        } else {
            target.setBackgroundDrawable(drawable);
        }
    }

    private void parseFormatter(JsonElement styleObj) {
        formatter.clear();

        JsonElement formatterObj = styleObj.getAsJsonObject().get("formatter");
        if (formatterObj == null)
            return;
        if (!formatterObj.isJsonObject())
            return;
        for (Iterator<Entry<String, JsonElement>> iterator =
             formatterObj.getAsJsonObject().entrySet().iterator(); iterator.hasNext();) {
            Entry<String, JsonElement> formatEntry = iterator.next();
            // Values are stored as strings. A nested object value makes getAsString throw.
            formatter.put(formatEntry.getKey(), formatEntry.getValue().getAsString());
        }
    }



    /**
     * Returns if this view supports setting background at base.
     *
     * @return if the background is applied by this base class.
     */
    protected boolean supportsBackground() {
        return true;
    }

    protected abstract void parseCustom(JsonElement styleObj);

    public View getView() {
        return view;
    }

    protected void parseEvents(JsonElement events) {
        // Only the event names are kept, and their values are ignored. The map is cleared so a
        // second parse starts empty.
        eventNames.clear();
        for (Iterator<Entry<String, JsonElement>> iterator =
             events.getAsJsonObject().entrySet().iterator(); iterator.hasNext(); ) {
            Entry<String, JsonElement> eventEntry = iterator.next();
            eventNames.put(eventEntry.getKey(), "");
        }

        // Bind generic events here.
        if (events.getAsJsonObject().has("click")) {
            // pageContext must be set before parse when the template declares "click" or
            // "longPress".
            ViewEventBinder.bindClick(view, pageContext.webView, objectId);
        }
        if (events.getAsJsonObject().has("longPress")) {
            ViewEventBinder.bindLongClick(view, pageContext.webView, objectId);
        }
    }
}
