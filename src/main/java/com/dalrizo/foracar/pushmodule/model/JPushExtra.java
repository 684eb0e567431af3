/*
 * Innermost level of the parsed push payload, carrying the route string action.
 */
package com.dalrizo.foracar.pushmodule.model;

import java.io.Serializable;

public class JPushExtra implements Serializable {

    public String action;
}
