/*
 * Holds one URL string in a public field.
 */
package com.dalrizo.foracar.appcontainer.model;

public class IpAddressInfo {
    public String url;
}
