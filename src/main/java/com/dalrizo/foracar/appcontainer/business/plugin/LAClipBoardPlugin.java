/*
 * Reads and writes plain text on the system clipboard for the clipboard plugin. Two static helpers
 * do the platform work, using the legacy android.text.ClipboardManager below Honeycomb and
 * android.content.ClipboardManager otherwise. The handlers clipboardText and copyToClipboard call
 * these helpers with the hosting activity, or else the fragment's context. They reply through
 * PluginBridge with a ClipBoardInfo or ResultCodeInfo whose resultCode is STATE_SUCCESS or
 * STATE_FAIL.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.ClipBoardInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.ResultCodeInfo;
import com.dalrizo.foracar.appcontainer.helper.JsonHelper;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;

/**
 * @param string clipboard
 * @apiDefine LAClipBoardPlugin_ LAClipBoardPlugin 剪切板插件
 */
@PluginClassAnnotation("clipboard")
public class LAClipBoardPlugin extends LABasePlugin {
    /**
     * Does nothing here; each command is answered by its annotated method.
     */
    @Override
    protected void onCommand(LACommandInfo cmdInfo) {
    }

    /**
     * @Description 复制到剪切板
     * @param context
     * @param text
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static void copyToClipboard(Context context, String text) throws Exception {
        // Below Honeycomb only the older text clipboard class applies, so the cast target depends
        // on the running API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip gets a null label and carries the text as its only item.
            ClipData clip = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(clip);
        }
    }

    /**
     * @Description 从剪切板获取文本
     * @param context
     * @return String
     */
    public static String getClipboardText(Context context) throws Exception {
        // Starts as an empty string, but a null from either getText call makes the toString call
        // below throw.
        CharSequence text = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            text = cmb.getText();
        } else {
            android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Takes the first item only. getPrimaryClip returns null when the clipboard is empty,
            // which throws here and sends the handler into its fail branch.
            text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
        }
        return text.toString();
    }

    /**
     * @api {JS_CALLBACK} /clipboardText 获取剪切板文本
     *           clipboard-clipboardText
     * @apiGroup 剪切板
     * @apiSuccess {String} code  （成功）0 (失败)jsbridge错误码
     * @apiSuccess {ClipBoardInfo} response 
     * @apiSuccess {String} text
     * @apiSuccess {int} resultCode (0成功  1失败 )
     * @apiSuccess {String} message 信息
     * @apiDescription 获取剪切板文本
     */
    @PluginAnnotation(handName = "clipboardText")
    public void clipboardText(LACommandInfo cmdInfo) {
        // Declared outside the try block so the fail branch can still send it. Because failures
        // happen before it is assigned, that reply carries an empty string.
        String text = "";
        try {
            // The activity wins over the fragment; with neither set, nothing is sent.
            if (mActivity != null) {
                text = getClipboardText(mActivity);
                PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new ClipBoardInfo(ResultCodeInfo.STATE_SUCCESS, text), "operation success"));
                return;
            }
            if (mFragment != null) {
                text = getClipboardText(mFragment.getContext());
                PluginBridge.callJs(mFragment.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new ClipBoardInfo(ResultCodeInfo.STATE_SUCCESS, text), "operation success"));
                return;
            }
        } catch (Exception e) {
            // The outer code stays CODE_PLUGIN_RESULT_SUCC even here; the failure shows only in
            // the inner resultCode as STATE_FAIL.
            if (mActivity != null) {
                PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new ClipBoardInfo(ResultCodeInfo.STATE_FAIL, text), "operation fail"));
                return;
            }
            if (mFragment != null) {
                PluginBridge.callJs(mFragment.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new ClipBoardInfo(ResultCodeInfo.STATE_FAIL, text), "operation fail"));
                return;
            }
        }
    }

    /**
     * @api {JS_CALLBACK} /copyToClipboard 复制到剪切板
     * copyToClipboard-clipboard-copyToClipboard
     * @apiGroup 剪切板
     * @apiSuccess {String} code  （成功）0 (失败)jsbridge错误码
     * @apiSuccess {ResultCodeInfo} response
     * @apiSuccess {int} resultCode 0:成功；1:失败；
     * @apiSuccess {String} message 信息
     * @apiDescription 复制到剪切板
     */
    @PluginAnnotation(handName = "copyToClipboard")
    public void copyToClipboard(LACommandInfo cmdInfo) {
        // Read before the try block, so anything thrown while reading the text key is not turned
        // into a fail reply.
        String text = JsonHelper.getString(cmdInfo.responseData, "text");
        try {
            if (mActivity != null) {
                // Resolves to the static two-argument overload, not to this handler.
                copyToClipboard(mActivity, text);
                PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new ResultCodeInfo(ResultCodeInfo.STATE_SUCCESS), "operation success"));
                return;
            }
            if (mFragment != null) {
                copyToClipboard(mFragment.getContext(), text);
                PluginBridge.callJs(mFragment.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new ResultCodeInfo(ResultCodeInfo.STATE_SUCCESS), "operation success"));
                return;
            }
        } catch (Exception e) {
            // Same reporting as clipboardText: outer success code, inner STATE_FAIL, and a reply
            // only if a host is set.
            if (mActivity != null) {
                PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new ResultCodeInfo(ResultCodeInfo.STATE_FAIL), "operation fail"));
                return;
            }
            if (mFragment != null) {
                PluginBridge.callJs(mFragment.getWebView(), PluginBridge.buildResultJson(cmdInfo.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new ResultCodeInfo(ResultCodeInfo.STATE_FAIL), "operation fail"));
                return;
            }
        }
    }
}
