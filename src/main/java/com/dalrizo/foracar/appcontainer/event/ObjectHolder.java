/*
 * Wraps any single value in one public field so it can be passed along.
 */
package com.dalrizo.foracar.appcontainer.event;

/**
 * 装载需要传递的value
 */
public class ObjectHolder {

	public Object value;
	public ObjectHolder(Object value) {
		this.value=value;
	}
	
	
}
