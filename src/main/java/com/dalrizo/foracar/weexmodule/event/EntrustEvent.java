package com.dalrizo.foracar.weexmodule.event;

/**
 * 用户委托服务发出的事件
 */
public class EntrustEvent {
}
