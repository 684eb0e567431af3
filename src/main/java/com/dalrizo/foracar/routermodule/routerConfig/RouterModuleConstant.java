/*
 * Module names for WRouter.init, which appends each to its mapping class prefix, so "user" loads
 * WRouterMappinguser.
 */
package com.dalrizo.foracar.routermodule.routerConfig;

/**
 * 描述：RouterModule类路由映射分类
 */
public class RouterModuleConstant {
    public static final String MAIN_MODULE = "main";
    public static final String WEEX_MODULE = "weex";
    public static final String SCAN_MODULE = "scan";
    public static final String USER_MODULE = "user";
    public static final String CONTAINER_MODULE="container";

}
