/*
 * Base for plugins that route a command to one of their own methods by name through reflection.
 * The constructor scans the subclass's public methods once and maps each PluginAnnotation handName
 * to its Method. Either executeCommand overload records its host, looks up command.handName and
 * invokes the match with the command as the only argument. An unknown name or a failed call is
 * answered to the host's web view with a method-error result carrying command.callbackId.
 * onCommand then runs whether the handler succeeded or an error was sent.
 */
package com.dalrizo.foracar.appcontainer.business;

import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * 插件抽象类
 */
public abstract class LABasePlugin {

    /**
     * Set by the executeCommand overloads before the handler runs, so handlers and onCommand can
     * reach the calling host.
     */
    protected LABridgeActivity mActivity;
    protected LABrideFragment mFragment;

    /**
     * Filled once in the constructor and only read afterwards.
     */
    private Hashtable<String, Method> mMapHandName;

    /**
     * getMethods returns public methods, inherited ones included, so a handler must be public to
     * be found. If two methods share a handName, the one put last replaces the other, and
     * getMethods gives no fixed order.
     */
    public LABasePlugin() {
        mMapHandName = new Hashtable<String, Method>();
        Method[] methods = this.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            // Works only because PluginAnnotation is retained at runtime.
            if (methods[i].isAnnotationPresent(PluginAnnotation.class)) {
                mMapHandName.put(methods[i].getAnnotation(PluginAnnotation.class)
                        .handName(), methods[i]);
            }
        }
    }

    /**
     * 执行具体的命令
     */
    public final void executeCommand(LABridgeActivity activity,
                                     LACommandInfo command) {
        // Only mActivity is set here, so mFragment keeps whatever an earlier call stored.
        this.mActivity = activity;
        try {
            if (mMapHandName.containsKey(command.handName)) {
                // The handler must take exactly one parameter that accepts an LACommandInfo. Any
                // other signature throws IllegalArgumentException, which is caught below.
                mMapHandName.get(command.handName).invoke(this, command);
            } else {
                PluginBridge.callJs(activity.getWebView(), PluginBridge
                        .buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_METHOD_ERROR,
                                null, "未找到该方法名"));
            }

        } catch (IllegalAccessException e) {
            PluginBridge.callJs(activity.getWebView(), PluginBridge
                    .buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_METHOD_ERROR,
                            null, "调用插件方法执行失败-IllegalAccessException"));
            LogUtil.e("调用插件方法执行失败-IllegalAccessException");
        } catch (IllegalArgumentException e) {
            PluginBridge.callJs(activity.getWebView(), PluginBridge
                    .buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_METHOD_ERROR,
                            null, "调用插件方法执行失败-IllegalArgumentException"));
            LogUtil.e("调用插件方法执行失败-IllegalArgumentException");
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps an exception thrown inside the handler. The same
            // error code as the other failures is sent back, and the cause's stack trace prints
            // only in debug mode.
            PluginBridge.callJs(activity.getWebView(), PluginBridge
                    .buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_METHOD_ERROR,
                            null, "调用插件方法执行出错"));
            LogUtil.e("调用插件方法执行出错-");
            if (AppConfig.debugMode) {
                e.getTargetException().printStackTrace();
            }

        }

        // Reached after success or after any caught error report; an exception of another type
        // skips it.
        onCommand(command);
    }

    /**
     * 执行具体的命令
     */
    public final void executeCommand(LABrideFragment activity,
                                     LACommandInfo command) {
        // Same dispatch as the activity version, but the result goes to the fragment's web view
        // and only mFragment is set.
        this.mFragment = activity;
        try {
            if (mMapHandName.containsKey(command.handName)) {
                mMapHandName.get(command.handName).invoke(this, command);
            } else {
                PluginBridge.callJs(activity.getWebView(), PluginBridge
                        .buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_METHOD_ERROR,
                                null, "未找到该方法名"));
            }

        } catch (IllegalAccessException e) {
            PluginBridge.callJs(activity.getWebView(), PluginBridge
                    .buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_METHOD_ERROR,
                            null, "调用插件方法执行失败-IllegalAccessException"));
            LogUtil.e("调用插件方法执行失败-IllegalAccessException");
        } catch (IllegalArgumentException e) {
            PluginBridge.callJs(activity.getWebView(), PluginBridge
                    .buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_METHOD_ERROR,
                            null, "调用插件方法执行失败-IllegalArgumentException"));
            LogUtil.e("调用插件方法执行失败-IllegalArgumentException");
        } catch (InvocationTargetException e) {
            PluginBridge.callJs(activity.getWebView(), PluginBridge
                    .buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_METHOD_ERROR,
                            null, "调用插件方法执行出错"));
            LogUtil.e("调用插件方法执行出错-");
            if (AppConfig.debugMode) {
                e.getTargetException().printStackTrace();
            }
        }

        onCommand(command);
    }

    /**
     * 执行具体的命令后的回调，方法结束后调用
     */
    protected abstract void onCommand(final LACommandInfo commandinfo);

    /** 被该注解的方法会根据handName值被调用 */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface PluginAnnotation {
        /**
         * Matched exactly against LACommandInfo.handName, and used as the lookup key built in the
         * constructor.
         */
        public String handName();// 对应该方法的虚拟方法名
    }
}
