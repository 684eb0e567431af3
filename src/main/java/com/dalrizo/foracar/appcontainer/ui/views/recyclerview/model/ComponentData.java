/*
 * Holds a list of JSON elements, starting empty, plus optional header and footer elements that
 * stay null until assigned.
 */
package com.dalrizo.foracar.appcontainer.ui.views.recyclerview.model;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public final class ComponentData {
    public List<JsonElement> elements = new ArrayList<>();
    public JsonElement header = null;
    public JsonElement footer = null;
}
