/*
 * Template view of type "viewPager" that inflates each entry of the "pages" array into a child
 * view and shows the pages through a simple adapter over that list. The base parse runs first, so
 * the style (bounces, couldSlide, pageLimit) and the events are handled before the pages are
 * built, and pageLimit is already known when the offscreen limit is set. When the template
 * declares a "turnPage" event, the view listens for page changes and sends the selected index to
 * the page's web view as a bridge message.
 */
package com.dalrizo.foracar.appcontainer.ui.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalrizo.foracar.appcontainer.anno.MKViewAnnotation;
import com.dalrizo.foracar.appcontainer.message.BridgeMessage;
import com.dalrizo.foracar.appcontainer.ui.template.MKViewInflater;
import com.dalrizo.foracar.appcontainer.ui.views.advance.JxViewPager;
import com.dalrizo.foracar.appcontainer.util.JsBridge;
import com.dalrizo.foracar.appcontainer.util.JsonAttrs;
import com.dalrizo.foracar.appcontainer.util.Logger;
import com.dalrizo.foracar.appcontainer.ui.template.ViewContext;

import java.util.ArrayList;
import java.util.List;

@MKViewAnnotation(typeName = "viewPager")
public class MKViewPager extends MKView implements ViewPager.OnPageChangeListener {

    /**
     * Created on the first page selection and reused afterwards; only its index extra changes
     * between sends.
     */
    private BridgeMessage turnPageEvent;
    private List<View> pageViews = new ArrayList<>();

    public boolean bounces;
    public boolean couldSlide;
    /**
     * Offscreen page limit from the style: a negative value keeps every page, 0 keeps the pager's
     * default, and a positive value is used as is.
     */
    public int pageLimit;

    public MKViewPager(ViewContext pageContext) {
        super(pageContext);
    }

    @Override
    protected View createView(Context context) {
        return new JxViewPager(context);
    }

    @Override
    public void parse(JsonElement jsonElement) {
        super.parse(jsonElement);
        JsonElement pagesObj = jsonElement.getAsJsonObject().get("pages");
        if (pagesObj != null && pagesObj.isJsonArray()) {
            JsonArray pagesObjs = pagesObj.getAsJsonArray();
            for (int i = 0; i < pagesObjs.size(); i++) {
                // Pages keep the array order, which is the index later reported by turnPage.
                View v = MKViewInflater.inflate(pagesObjs.get(i), pageContext, (ViewPager)view, false);
                pageViews.add(v);
            }
            ((ViewPager) view).setAdapter(new PageAdapter(pageViews));
            // For example, 4 pages with pageLimit -1 set a limit of 4, while pageLimit 2 sets a
            // limit of 2.
            if (pageLimit < 0) {
                ((ViewPager) view).setOffscreenPageLimit(pageViews.size());
            } else if (pageLimit > 0) {
                ((ViewPager) view).setOffscreenPageLimit(pageLimit);
            }
        }
    }

    @Override
    protected void parseEvents(JsonElement events) {
        super.parseEvents(events);
        // Only templates that declare turnPage get the listener, so all others send no page
        // events.
        if (hasEvent("turnPage")) {
            ((ViewPager) view).addOnPageChangeListener(this);
        }
    }

    @Override
    protected void parseCustom(JsonElement styleObj) {
       // Both flags default to true when the style omits them.
       bounces = JsonAttrs.getBooleanWithDefault(styleObj,"bounces",true);
       couldSlide = JsonAttrs.getBooleanWithDefault(styleObj,"couldSlide",true);
       pageLimit = JsonAttrs.getInt(styleObj, "pageLimit", 0);

       JxViewPager viewPager = (JxViewPager) view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            viewPager.setOverScrollMode(bounces ? View.OVER_SCROLL_ALWAYS
                    : View.OVER_SCROLL_NEVER);
        }
       viewPager.setEnableSlide(couldSlide);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (turnPageEvent == null) {
            turnPageEvent = new BridgeMessage(JsBridge.getViewHashCode(view), "turnPage");
        }
        turnPageEvent.putExtra("index", position);
        JsBridge.sendEvent(pageContext.webView,JsBridge.getGson().toJson(turnPageEvent));
        Logger.debug("trigger turn page event, hashCode : " + JsBridge.getViewHashCode(view));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the pageViews list directly: instantiateItem adds the stored view to the pager and
     * returns it as the key, destroyItem removes it, and isViewFromObject compares by identity.
     */
    private static class PageAdapter extends PagerAdapter {

        private List<View> views;

        public PageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
