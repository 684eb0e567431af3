package com.dalrizo.foracar.weexmodule.event;

public class TabStatusEvent {

    public int code;

    public String message;

    public String data;

    public int status;

    public TabStatusEvent(int code, String message, String data, int status) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.status = status;
    }
}
