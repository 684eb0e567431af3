/*
 * Bundles four public values into one event object: a type code, a count string, an icon URL and
 * an index.
 */
package com.dalrizo.foracar.weexmodule.event;

public class TabStatusEvent {

    public int type;

    public String counts;

    public String iconUrl;

    public int index;

    public TabStatusEvent(int type, String counts, String iconUrl, int index) {
        this.type = type;
        this.counts = counts;
        this.iconUrl = iconUrl;
        this.index = index;
    }
}
