/*
 * Mutable holder for the success flag, timeout flag and message that gateway replies share.
 */
package com.dalrizo.foracar.httpmodule.model;

/**
 * 网关响应的公共字段 {succ, timeout, message}，各业务数据模型在此基础上增加 desData
 */
public class HttpResponseCommonData {
    public boolean succ;
    public boolean timeout;
    public String message;

    public HttpResponseCommonData() {
    }
}
