/*
 * Turns a list of JSON items into views built from templates. Each item's "identifier" is mapped
 * through ViewTypeRegistry to a view type. Creating a holder maps the type back to the identifier
 * and inflates that template with MKViewInflater. Binding fills the template children listed in
 * itemInfos with the item's "data" through TemplateBinder. Children whose styles include "click"
 * send a bridge event with the item position to the page's web view. templates, itemInfos and
 * viewContext have no defaults; MKRecyclerView.parse sets them before the adapter is attached.
 */
package com.dalrizo.foracar.appcontainer.ui.views.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.dalrizo.foracar.appcontainer.R;
import com.dalrizo.foracar.appcontainer.android.common.view.baseview.recycleview.adapter.LoadMoreRecyclerAdapter;
import com.dalrizo.foracar.appcontainer.message.BridgeMessage;
import com.dalrizo.foracar.appcontainer.ui.template.MKViewInflater;
import com.dalrizo.foracar.appcontainer.ui.template.TemplateBinder;
import com.dalrizo.foracar.appcontainer.ui.template.ViewContext;
import com.dalrizo.foracar.appcontainer.ui.views.recyclerview.model.ItemInfo;
import com.dalrizo.foracar.appcontainer.util.JsBridge;
import com.dalrizo.foracar.appcontainer.util.JsonAttrs;

import java.util.List;
import java.util.Map;

public class MKRecyclerAdapter extends LoadMoreRecyclerAdapter<JsonElement, JsonElement, JsonElement> {

    /**
     * Supplies the id map used in bindItem and the web view that click events go to.
     */
    protected ViewContext viewContext;

    /**
     * Keyed by "header", "footer" and each item identifier; names returned by getTypeName are used
     * as keys here.
     */
    protected Map<String, JsonElement> templates;

    /**
     * Per identifier, the children of that template that receive the item's data.
     */
    protected Map<String, List<ItemInfo>> itemInfos;

    /**
     * Shared by type lookup, holder creation and binding, so one identifier keeps one id
     * throughout.
     */
    protected ViewTypeRegistry viewTypes = new ViewTypeRegistry();

    private OnItemClickListener itemListener;

    /**
     * Sends "click" for the tapped child, with its hashCode and the index of its item.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BridgeMessage message = new BridgeMessage(JsBridge.getViewHashCode(v), "click");
            message.putExtra("index", v.getTag(R.id.view_item_position_tag));
            JsBridge.sendEvent(viewContext.webView, JsBridge.getGson().toJson(message));
        }
    };

    private void bindItem(View root, ItemInfo info, int position, JsonElement data) {
        // The id map turns the child's viewType into a view id, looked up inside this row only, so
        // the same child in other rows is not touched.
        int id = viewContext.idMap.get(info.viewType);
        View view = root.findViewById(id);
        if (info.styles != null && info.styles.containsKey("click")) {
            // Re-tagged on every bind because holders are recycled; clickListener reads it back as
            // "index".
            view.setTag(R.id.view_item_position_tag, position);
            view.setOnClickListener(clickListener);
        }
        TemplateBinder.bindView(view, data);
    }

    // The bound values live under the item's "data" member.
    private void bindItems(View root, List<ItemInfo> infos, int position, JsonElement item) {
        JsonElement data = item.getAsJsonObject().get("data");
        for (int i = 0; i < infos.size(); i++) {
            bindItem(root, infos.get(i), position, data);
        }
    }

    @Override
    protected int getDataViewType(int position) {
        // An identifier seen for the first time gets a new id here, so any identifier yields a
        // type.
        String identifier = JsonAttrs.getString(getItem(position), "identifier");
        return viewTypes.getViewType(identifier);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View header = MKViewInflater.inflate(templates.get("header"), viewContext, parent, false);
        return new WrapperViewHolder(header);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Reverses the id to the identifier to pick that identifier's template.
        String typeName = viewTypes.getTypeName(viewType);
        View template = MKViewInflater.inflate(templates.get(typeName), viewContext, parent, false);
        return new WrapperViewHolder(template);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // Derived again from the item, not read from the holder; both agree because the registry
        // never reassigns a name.
        int viewType = getDataViewType(position);
        String typeName = viewTypes.getTypeName(viewType);
        List<ItemInfo> infos = itemInfos.get(typeName);
        bindItems(view, infos, position, getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View footer = MKViewInflater.inflate(templates.get("footer"), viewContext, parent, false);
        return new WrapperViewHolder(footer);
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public static class WrapperViewHolder extends RecyclerView.ViewHolder {
        public WrapperViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }
}
