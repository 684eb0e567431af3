/*
 * Holds the section identifiers from the tree's "sections" map; isSectionItem indexes items
 * directly by position and is false when no sections were given.
 */
package com.dalrizo.foracar.appcontainer.ui.views.recyclerview;

import com.google.gson.JsonElement;
import com.dalrizo.foracar.appcontainer.util.JsonAttrs;

import java.util.Map;

public class MKSectionListAdapter extends MKRecyclerAdapter {
    protected Map<String, JsonElement> sections;

    protected boolean isSectionItem(int position) {
        if (sections != null) {
            String identifier = JsonAttrs.getString(items.get(position), "identifier");
            return sections.keySet().contains(identifier);
        }

        return false;
    }
}
