/*
 * Central entry for routing: init loads per-module mapping classes by name, each filling the
 * shared static serviceMap and pageMap, and execute then dispatches a URL. URLs with the
 * configured scheme are resolved to a service class, instantiated reflectively, and to a page
 * entry keyed "service/page"; http(s) URLs go to the caller's listener; every other scheme fails.
 * init must run before addPage, addService or an execute with the custom scheme, since the maps
 * start null. Outcomes come back as RouterResult rather than exceptions.
 */
package com.dalrizo.foracar.routermodule.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 描述：<br>
 *      作用: 提供统一外部调用http页面及本地页面的调用入口<br>
 *
 *      使用：1.init(init define modules...)<br>
 *           2.execute(...)<br>
 *
 *
 *      本地路由的url规则：ecarebuy://service/page?key1=name1&key2=name2 对应applyRouter 的参数解析<br>
 *      http路由的url规则：任意 http(s) 链接 对应 {@link WRouter#execute(Context, String, OnRouterSchemeListener)} 中OnRouterSchemeListener的处理<br>
 *
 *      页面映射关系 serviceMap：service, service映射类(@link {@link WARouterService})<br>
 *                 pageMap："service/page",页面信息({@link RouterPageInfo})
 */
@SuppressWarnings("TryWithIdenticalCatches")
public class WRouter {
    
    /**
     * Service name to fully qualified WARouterService subclass name.
     */
    protected static ArrayMap<String, String> serviceMap = null;
    /**
     * "service/page" key to page entry; a later registration with the same key replaces the
     * earlier one.
     */
    protected static ArrayMap<String, RouterPageInfo> pageMap = null;

    /**
     * Compared ignoring case against the URL scheme.
     */
    protected static String ROUTER_SCHEME="ecarebuy";

    /**
     * 添加页面路由信息
     *
     * @param pageInfo : 已赋值的页面路由信息，需检查完整性
     */
    public static void addPage ( RouterPageInfo pageInfo ) {
        // Incomplete entries are dropped silently.
        if ( pageInfo != null && !pageInfo.checkEmptyInfo() ) {
            pageMap.put( String.format( "%s/%s", pageInfo.service, pageInfo.pageName ), pageInfo );
        }
    }

    /**
     * 添加服务路由信息
     *
     * @param service      :路由的服务字段
     * @param serviceClass :执行此服务的java类(完整包名.类名)
     */
    public static void addService ( String service, String serviceClass ) {
        if ( !TextUtils.isEmpty( service ) && !TextUtils.isEmpty( serviceClass ) ) {
            serviceMap.put( service, serviceClass );
        }
    }

    public static RouterResult execute ( Context context, String url, OnRouterSchemeListener schemeListener ) {
        return execute( context, url, schemeListener, null );
    }

    /**
     * 路由任务的执行入口(必须按指定格式url)
     *
     * @param context        context
     * @param url            路由url
     * @param schemeListener http scheme 监听
     * @param condition      执行时增加或替换已设置的任务条件
     * @return
     */
    public static RouterResult execute ( Context context, String url, OnRouterSchemeListener schemeListener, String condition ) {
        Log.d( "router", "start router" );
        RouterResult result = new RouterResult();
        try {
            if ( TextUtils.isEmpty( url ) ) {
                result.resultCode = RouterResult.CODE_ERROR;
                result.message = "url error";
            } else {
                RouterURL routerUrl = new RouterURL( url );
                if ( ROUTER_SCHEME.equalsIgnoreCase( routerUrl.getScheme() ) ) {
                    String service = routerUrl.getServiceName();
                    if ( TextUtils.isEmpty( service ) ) {
                        result.resultCode = RouterResult.CODE_ERROR;
                        result.message = "url error";
                    } else if ( serviceMap.containsKey( service ) ) {
                        // A new service instance is created on every call; a missing class or a
                        // missing constructor taking a Context throws and is reported through the
                        // catch below.
                        Class<?> clazz = Class.forName( serviceMap.get( service ) );
                        Constructor<?> desConstructor = clazz.getDeclaredConstructor( Context.class );
                        // Allows a non-public constructor.
                        desConstructor.setAccessible( true );
                        WARouterService serviceAction = ( WARouterService ) desConstructor.newInstance( context );
                        RouterPageInfo info = pageMap.get( String.format( "%s/%s", service, routerUrl.getPageName() ) );
                        if (info==null || info.checkEmptyInfo()) {
                            result.resultCode = RouterResult.CODE_ERROR;
                            result.message = "page not found";
                        } else {
                            // The copy leaves the shared pageMap entry unchanged, so the override
                            // applies to this call only.
                            if ( !TextUtils.isEmpty( condition ) ) {
                                info = info.copyPageInfo();
                                info.condition = condition;
                            }
                            // The service's result is returned as is, including an error from its
                            // pre-task.
                            result = serviceAction.router( routerUrl, info );
                        }
                    } else {
                        result.resultCode = RouterResult.CODE_ERROR;
                        result.message = "service not found";
                    }
                } else if ( routerUrl.isHttp() ) {
                    if ( schemeListener != null ) {
                        schemeListener.onHttpUrl( context, routerUrl, condition );
                        // Success here only means the listener was called; onHttpUrl returns
                        // nothing to check.
                        result.resultCode = RouterResult.CODE_SUCC;
                    } else {
                        result.resultCode = RouterResult.CODE_ERROR;
                        result.message = "not handler http scheme";
                    }
                } else {
                    result.resultCode = RouterResult.CODE_ERROR;
                    result.message = "not support scheme";
                }
            }
        } catch ( Exception e ) {
            // Any exception, such as a null map before init or a failed number parse during an
            // immediate start, ends here; the message may be null.
            result.resultCode = RouterResult.CODE_ERROR;
            result.message = e.getMessage();
        }
        Log.d( "router", "end router" );
        return result;
    }

    public static String getRouterScheme() {
        return ROUTER_SCHEME;
    }

    /**
     * 初始化服务
     *
     * @param modules 路由映射模块名
     */
    public static void init ( String... modules ) {
        // Calling init again discards all earlier registrations.
        serviceMap = new ArrayMap<>();
        pageMap = new ArrayMap<>();
        if ( modules != null && modules.length > 0 ) {
            for ( String module : modules ) {
                try {
                    // The module name is appended as is, so its case must match the class name:
                    // "user" loads WRouterMappinguser.
                    Class<?> mappingClass = Class.forName( "com.dalrizo.foracar.routermodule.util.WRouterMapping" + module );
                    Method initMethod = mappingClass.getMethod( "init" );
                    // The mapping init is static, so it is invoked with a null target.
                    initMethod.invoke( null );
                } catch ( ClassNotFoundException ex ) {
                    ex.printStackTrace();
                } catch ( InvocationTargetException ex ) {
                    ex.printStackTrace();
                } catch ( NoSuchMethodException ex ) {
                    ex.printStackTrace();
                } catch ( IllegalAccessException ex ) {
                    ex.printStackTrace();
                } catch ( Exception ex ) {
                    // A failing module is only printed; the loop still loads the rest.
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void setRouterScheme (String scheme){
        // Affects later execute calls only.
        ROUTER_SCHEME=scheme;
    }
}
