package com.dalrizo.foracar.weexmodule.event;

/**
 应用升级服务发出的事件
 */
public class WeexRefreshEvent {
}
