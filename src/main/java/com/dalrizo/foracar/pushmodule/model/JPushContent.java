/*
 * Middle level of the parsed push payload; n_extras holds the extras object.
 */
package com.dalrizo.foracar.pushmodule.model;

import java.io.Serializable;

public class JPushContent implements Serializable {

    public JPushExtra n_extras;

}
