package com.dalrizo.foracar.appcontainer.ui.views.recyclerview;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.ExRecycleView;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.adapter.LoadMoreRecyclerAdapter;
import com.dalrizo.foracar.appcontainer.message.BridgeMessage;
import com.dalrizo.foracar.appcontainer.ui.views.MKView;
import com.dalrizo.foracar.appcontainer.ui.views.recyclerview.model.ComponentData;
import com.dalrizo.foracar.appcontainer.ui.views.recyclerview.model.ItemInfo;
import com.dalrizo.foracar.appcontainer.util.JsBridge;
import com.dalrizo.foracar.appcontainer.util.Logger;
import com.dalrizo.foracar.appcontainer.ui.template.ViewContext;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Recycler container whose items come from components; pull-to-refresh and load-more are forwarded
 * to the page as bridge events. A host names its list type by registering a subclass that carries
 * an {@link com.dalrizo.foracar.appcontainer.anno.MKViewAnnotation}.
 */
public abstract class MKRecyclerView extends MKView implements ExRecycleView.OnPullRefreshListener, LoadMoreRecyclerAdapter.OnLoadMoreListener {
    protected List<ComponentData> components;

    protected MKRecyclerAdapter adapter;

    private MKRecyclerAdapter.OnItemClickListener itemListener;

    public MKRecyclerView(ViewContext pageContext) {
        super(pageContext);
    }

    @Override
    protected View createView(Context context) {
        ExRecycleView recycleView = new ExRecycleView(context);
        // Pulling is enabled by parseEvents only when the page has a "pullRefresh" handler.
        recycleView.setEnabled(false);
        return recycleView;
    }

    /**
     * Besides the common keys the tree holds "templates" ("header", "footer" and one view template
     * per item identifier), "itemInfos" (per identifier, the template children that are bound with
     * the item's data) and optional "sections" (the identifiers of section title items).
     */
    @Override
    public void parse(JsonElement jsonElement) {
        JsonObject tree = jsonElement.getAsJsonObject();
        MKSectionGridAdapter sectionAdapter = new MKSectionGridAdapter();
        sectionAdapter.viewContext = pageContext;
        sectionAdapter.templates = JsBridge.getGson().fromJson(tree.get("templates"), new TypeToken<Map<String, JsonElement>>() {}.getType());
        sectionAdapter.itemInfos = JsBridge.getGson().fromJson(tree.get("itemInfos"), new TypeToken<Map<String, List<ItemInfo>>>() {}.getType());
        sectionAdapter.sections = JsBridge.getGson().fromJson(tree.get("sections"), new TypeToken<Map<String, JsonElement>>() {}.getType());
        adapter = sectionAdapter;
        ((ExRecycleView) view).setAdapter(adapter);
        super.parse(jsonElement);
    }

    /**
     * Shows the components, a JSON array of {"header", "elements", "footer"} whose entries are items
     * {"identifier", "data"}, in that order, and ends a running pull refresh.
     */
    public void setData(JsonElement jsonElement) {
        // The listener is reapplied here, since it is the adapter's only source for it.
        adapter.setOnItemClickListener(itemListener);
        components = JsBridge.getGson().fromJson(jsonElement, new TypeToken<List<ComponentData>>() {}.getType());
        // The list holds the components' own objects, so locate finds each item by reference.
        List<JsonElement> items = new ArrayList<>();
        for (ComponentData component : components) {
            if (component.header != null) {
                items.add(component.header);
            }
            items.addAll(component.elements);
            if (component.footer != null) {
                items.add(component.footer);
            }
        }
        adapter.setItems(adapter.templates.get("header"), items, adapter.templates.get("footer"));
        ((ExRecycleView) view).refreshComplete();
    }

    @Override
    public void onLoadMore() {
        BridgeMessage message = new BridgeMessage(JsBridge.getViewHashCode(view), "loadMore");
        JsBridge.sendEvent(pageContext.webView, JsBridge.getGson().toJson(message));
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        int hashCode = JsBridge.getViewHashCode(view);
        BridgeMessage message = new BridgeMessage(hashCode, "pullRefresh");
        String json = JsBridge.getGson().toJson(message);
        JsBridge.sendEvent(pageContext.webView, json);

        // A refresh reloads from the start, so load-more is turned back on with the loading footer
        // shown.
        if (hasEvent("loadMore")) {
            setLoadMoreState(true, "加载中...");
        }

        Logger.debug("trigger pull refresh event, hashCode : " + JsBridge.getViewHashCode(view));
    }

    public void setLoadMoreState(boolean enabled, String info) {
        if (enabled) {
            // When enabling, the info argument is ignored and a fixed loading text is shown.
            adapter.setLoadMoreEnabled(true);
            adapter.setLoadingText("加载中...");
            adapter.refreshFooter();
        } else {
            adapter.stopLoadMore(info);
        }
    }

    @Override
    protected void parseEvents(JsonElement events) {
        super.parseEvents(events);
        if (hasEvent("pullRefresh")) {
            // Pulling is enabled only when the page has a "pullRefresh" handler.
            view.setEnabled(true);
            ((ExRecycleView) view).setOnPullRefreshListener(this);
        }
        if (hasEvent("loadMore")) {
            adapter.enableSupportLoadMore(this);
        }
    }

    // Takes an adapter position of an item row. Returns {component index, index within that
    // component}, or {-1, -1} when nothing is set up.
    protected int[] locate(int position) {
        if (components != null && adapter != null) {
            int[] indexes = new int[2];
            JsonElement item = adapter.getItem(adapter.getDataPosition(position));
            for (int i = 0; i < components.size(); i++) {
                ComponentData component = components.get(i);
                // Items are matched by reference to the component's header, footer or element
                // objects; header and footer report index 0 within their component.
                if (component.footer == item) {
                    indexes[0] = i;
                    indexes[1] = 0;
                    break;
                } else if (component.header == item) {
                    indexes[0] = i;
                    indexes[1] = 0;
                    break;
                } else {
                    // The inner break only ends this component's scan; the outer loop continues,
                    // so a later component's match overwrites the result. An item found nowhere
                    // gives {0, 0}.
                    for (int j = 0; j < component.elements.size(); j++) {
                        if (component.elements.get(j) == item) {
                            indexes[0] = i;
                            indexes[1] = j;
                            break;
                        }
                    }
                }
            }

            return indexes;
        }

        return new int[] {-1, -1};
    }
}
