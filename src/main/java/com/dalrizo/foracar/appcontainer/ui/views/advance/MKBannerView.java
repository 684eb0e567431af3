/*
 * Implements the template "banner" component. parseCustom reads the style JSON: the size, scaled
 * from design units, the page templates, an annotated view id and the auto-scroll settings.
 * bindData builds a pager adapter whose pages are inflated from those templates and bound to each
 * item's data. The class listens to its JxBannerView for page changes, which update a circle
 * indicator, rebind the annotated view and send a turnAt event to the web page. It also listens
 * for attach and detach, which start or stop auto-scroll.
 */
package com.dalrizo.foracar.appcontainer.ui.views.advance;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.viewpager.indicator.CircleIndicator;
import com.dalrizo.foracar.appcontainer.anno.MKViewAnnotation;
import com.dalrizo.foracar.appcontainer.anno.StyleValueType;
import com.dalrizo.foracar.appcontainer.message.BridgeMessage;
import com.dalrizo.foracar.appcontainer.ui.views.MKView;
import com.dalrizo.foracar.appcontainer.ui.template.MKViewInflater;
import com.dalrizo.foracar.appcontainer.ui.template.TemplateBinder;
import com.dalrizo.foracar.appcontainer.ui.template.ViewContext;
import com.dalrizo.foracar.appcontainer.util.DimenUtil;
import com.dalrizo.foracar.appcontainer.util.JsBridge;
import com.dalrizo.foracar.appcontainer.util.JsonAttrs;
import com.dalrizo.foracar.appcontainer.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@MKViewAnnotation(typeName = "banner")
public class MKBannerView extends MKView
        implements ViewPager.OnPageChangeListener, JxBannerView.OnBannerDisplayListener {
    /**
     * The raw "banners" style object, which maps template keys to view trees; bindData converts
     * it, so parseCustom has to run first.
     */
    public JsonElement banners;
    /**
     * Template id of a view, resolved through pageContext.idMap, that is rebound to the current
     * item's data on each page change.
     */
    public int annotatedId;
    public boolean automation;
    /**
     * In seconds; auto-scroll runs only when automation is true and this is positive.
     */
    public int interval;
    private BannerPagerAdapter pagerAdapter;
    private CircleIndicator indicator;

    /**
     * Both events are built on first use and then reused, with only their index payload updated
     * before each send.
     */
    private BridgeMessage turnAtEvent;
    private BridgeMessage selectedAtEvent;

    public MKBannerView(ViewContext pageContext) {
        super(pageContext);
    }

    /**
     * Reaches the banner through owner, which bindData sets before the adapter is attached.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private ViewContext viewContext;
        private Map<String, JsonElement> viewMap;
        private List<JsonElement> items;
        MKBannerView owner;

        public List<JsonElement> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pages are the inflated views themselves, since instantiateItem returns them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createItemView(container, position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private View createItemView(ViewGroup container, int position) {
            // Each item picks its template from viewMap by its "identifier" string.
            String identifier = JsonAttrs.getString(items.get(position), "identifier");
            JsonElement tree = viewMap.get(identifier);
            View view = MKViewInflater.inflate(tree, viewContext, container, false);
            // The click listener is added only when the page has registered selectedAt.
            if (owner.hasEvent("selectedAt")) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is read from the pager at tap time rather than taken from
                        // position, so it is the page shown when tapped.
                        int index = ((JxBannerView) owner.view).getCurrentPage();
                        if (owner.selectedAtEvent == null) {
                            owner.selectedAtEvent = new BridgeMessage(
                                    JsBridge.getViewHashCode(owner.view),
                                    "selectedAt");
                            Map<String, Object> payload = new HashMap<>();
                            payload.put("index", index);
                            owner.selectedAtEvent.payload = payload;
                        } else {
                            Map<String, Object> payload = (Map<String, Object>) owner.selectedAtEvent.payload;
                            payload.put("index", index);
                        }
                        String message = JsBridge.getGson().toJson(owner.selectedAtEvent);
                        JsBridge.sendEvent(owner.pageContext.webView, message);
                        Logger.debug("trigger selected at event, hashCode : " + JsBridge.getViewHashCode(owner.view) + " index-" + index);
                    }
                });
            }
            // Each page is bound to its item's "data" member.
            JsonElement json = items.get(position).getAsJsonObject().get("data");
            TemplateBinder.bindTree(view, json);
            return view;
        }
    }

    private void bindAnnotatedView(int position) {
        // The annotated view is looked up inside the banner's own view hierarchy, so it must be
        // one of its descendants.
        if (annotatedId != StyleValueType.DEFAULT_NOT_SET_INT) {
            JsonElement json = pagerAdapter.getItems().get(position).getAsJsonObject().get("data");
            View annotatedView = view.findViewById(pageContext.idMap.get(annotatedId));
            TemplateBinder.bindTree(annotatedView, json);
        }
    }

    private void updateAutoScroll() {
        if (automation && interval > 0) {
            // Example: an interval of 3 gives 3000 ms, which is passed both to setInterval and to
            // startAutoScroll.
            int time = interval * 1000;
            ((JxBannerView) view).viewPager.setInterval(time);
            ((JxBannerView) view).viewPager.startAutoScroll(time);
        } else {
            ((JxBannerView) view).viewPager.stopAutoScroll();
        }
    }

    @Override
    protected View createView(Context context) {
        return new JxBannerView(context);
    }

    /**
     * Binds the banner items, a JSON array of {"identifier", "data"}; each page is inflated from
     * the "banners" template whose key is the item's identifier.
     */
    public void bindData(JsonElement param) {
        // Each call builds a new adapter and rereads the templates and items, while the indicator
        // is created once and only gets a new page count.
        pagerAdapter = new BannerPagerAdapter();
        pagerAdapter.owner = this;
        pagerAdapter.viewContext = pageContext;
        pagerAdapter.viewMap = JsBridge.getGson().fromJson(banners, new TypeToken<Map<String, JsonElement>>() {}.getType());
        // param must be a JSON array of objects; its order becomes the page order and the index
        // sent in events.
        pagerAdapter.items = JsBridge.getGson().fromJson(param, new TypeToken<List<JsonElement>>() {}.getType());
        if (indicator == null) {
            // A 16 dp strip at the bottom, added after the pager so it draws over the pages.
            indicator = new CircleIndicator(view.getContext());
            ((JxBannerView) view).addView(indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(16), Gravity.BOTTOM));
        }
        indicator.setPageCount(pagerAdapter.getCount());
        ((JxBannerView) view).setPagerAdapter(pagerAdapter);
        ((JxBannerView) view).setOnPageChangedListener(this);
        ((JxBannerView) view).setOnBannerDisplayListener(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Reattaching restarts auto-scroll from the current settings, and detaching stops it.
        if (visible) {
            updateAutoScroll();
        } else {
            ((JxBannerView) view).viewPager.stopAutoScroll();
        }
    }

    @Override
    protected void parseCustom(JsonElement styleObj) {
        // Both default to WRAP_CONTENT. Only positive values are scaled with
        // DimenUtil.scaleFromDesign and written back, so the negative layout constants pass
        // through unchanged.
        int width = JsonAttrs.getInt(styleObj, "width", ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = JsonAttrs.getInt(styleObj, "height", ViewGroup.LayoutParams.WRAP_CONTENT);

        if (width > 0) {
            styleObj.getAsJsonObject().remove("width");
            styleObj.getAsJsonObject().add("width",
                    new JsonPrimitive(DimenUtil.scaleFromDesign(width)));
        }
        if (height > 0) {
            styleObj.getAsJsonObject().remove("height");
            styleObj.getAsJsonObject().add("height",
                    new JsonPrimitive(DimenUtil.scaleFromDesign(height)));
        }

        banners = styleObj.getAsJsonObject().get("banners");
        // -34952 marks that no annotated view is configured
        annotatedId = JsonAttrs.getInt(styleObj, "annotated", StyleValueType.DEFAULT_NOT_SET_INT);
        automation = JsonAttrs.getBooleanWithDefault(styleObj, "automation", false);
        interval = JsonAttrs.getInt(styleObj, "interval", 0);
        // Applies the settings at once; the cast in updateAutoScroll needs view to already be a
        // JxBannerView here.
        updateAutoScroll();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPix) {

    }

    @Override
    public void onPageSelected(int position) {
        // The indicator is null until the first bindData.
        if (indicator != null) {
            indicator.setCurrentPage(position);
        }

        bindAnnotatedView(position);

        // Example: swiping to the third page sends turnAt with the payload {"index": 2}, because
        // positions start at 0.
        if (hasEvent("turnAt")) {
            if (turnAtEvent == null) {
                turnAtEvent = new BridgeMessage(JsBridge.getViewHashCode(view),
                        "turnAt");
                Map<String, Object> payload = new HashMap<>();
                payload.put("index", position);
                turnAtEvent.payload = payload;
            } else {
                Map<String, Object> payload = (Map<String, Object>) turnAtEvent.payload;
                payload.put("index", position);
            }

            // Serialised with the shared Gson and sent to the page's web view.
            String message = JsBridge.getGson().toJson(turnAtEvent);
            JsBridge.sendEvent(pageContext.webView, message);
            // for debug
            Logger.debug("trigger turn at event, hashCode : " + JsBridge.getViewHashCode(view));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
