package com.dalrizo.foracar.appcontainer.event;

/**
 * Declares an empty public class; only the type itself exists.
 */
public class PluginState {
}
