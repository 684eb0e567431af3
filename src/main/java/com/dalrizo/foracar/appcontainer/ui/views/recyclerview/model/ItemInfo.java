/*
 * Pairs an integer view type with attribute and style string maps, both null until assigned.
 */
package com.dalrizo.foracar.appcontainer.ui.views.recyclerview.model;

import java.util.Map;

public class ItemInfo {
    public int viewType;
    public Map<String,String> attributes = null;
    public Map<String,String> styles = null;
}
