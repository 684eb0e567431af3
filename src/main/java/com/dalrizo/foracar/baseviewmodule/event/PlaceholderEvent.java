/*
 * Has no fields, so only its type tells subscribers anything.
 */
package com.dalrizo.foracar.baseviewmodule.event;

public class PlaceholderEvent {
}
