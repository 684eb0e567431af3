/*
 * Maps identifier strings to view type ids, creating an id with ViewIdGenerator the first time a
 * name is asked for and reusing it afterwards. getTypeName searches the map linearly and returns
 * "" when no name has that id.
 */
package com.dalrizo.foracar.appcontainer.ui.views.recyclerview;

import com.dalrizo.foracar.appcontainer.util.ViewIdGenerator;

import java.util.HashMap;

public class ViewTypeRegistry {
    private HashMap<String, Integer> typeIds = new HashMap<>();

    public int getViewType(String typeName) {
        int id;
        if (typeIds.containsKey(typeName)) {
            id = typeIds.get(typeName);
        } else {
            id = ViewIdGenerator.generateId();
            typeIds.put(typeName, id);
        }
        return id;
    }

    public String getTypeName(int viewType) {
        for (String name : typeIds.keySet()) {
            if (typeIds.get(name) == viewType) {
                return name;
            }
        }

        return "";
    }
}
