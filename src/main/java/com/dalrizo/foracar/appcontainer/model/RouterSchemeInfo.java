/*
 * Plain data holder carrying one scheme string in a public field.
 */
package com.dalrizo.foracar.appcontainer.model;

/**
 * 获取原生的参数信息
 */
public class RouterSchemeInfo {
    public String scheme;
}
