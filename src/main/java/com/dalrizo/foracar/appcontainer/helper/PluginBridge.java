/*
 * Static helpers for the web-page plugin container. They find plugin files under the configured
 * root, wrap results as JSON for a page callback and scale a photo to a Base64 string. They also
 * run script in the page by loading javascript: URLs into the WebView. A typical reply goes
 * through buildResultJson and then callJs, which hands the JSON to window.WinJSBridge._invokeJS.
 */
package com.dalrizo.foracar.appcontainer.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.PhotoHelper;
import com.dalrizo.foracar.appcontainer.business.LAConfig;
import com.dalrizo.foracar.appcontainer.business.jsondata.LAPluginResultInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.PhotoParamsInfo;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class PluginBridge {

    //获取插件文件
    public static File getPluginFile(Context context, String pluginName) {
        String path = getPluginPath(context, pluginName);
        return new File(path);
    }

    //获取插件容器版本
    public static String getPluginVersion(Context context) {
        return LAConfig.PLUGIN_CONTAINER_VERSION;
    }

    //创建LA结果信息
    public static String buildResultJson(String callbackID, int code, Object result, String error) {
        LAPluginResultInfo resultInfo = new LAPluginResultInfo();
        resultInfo.callbackId = callbackID;
        // The callback id and a ResponseDataInfo built from code, result and error are wrapped
        // together, so Gson serializes the whole reply in one pass.
        ResponseDataInfo info = new ResponseDataInfo(code, result, error);
        resultInfo.responseData = info;
        Gson gson = new Gson();
        return gson.toJson(resultInfo);
    }

    //根据压缩参数，缩放图片
    public static String scalePhotoToBase64(String photoPath, PhotoParamsInfo imgPara) {
        // A null imgPara falls back to a fresh PhotoParamsInfo, whose defaults then decide the
        // branch below.
        if (imgPara == null) {
            imgPara = new PhotoParamsInfo();
        }
        int[] widthAndHeight = PhotoHelper.getPhotoRawSize(photoPath); //原图片的宽高
        LogUtil.d("raw "+widthAndHeight[0]+" x"+widthAndHeight[1]);
        int photoWidth = 0;
        int photoHeight = 0;

        // Here scaleValue is a target width in pixels and the height keeps the aspect ratio: a
        // 3000x4000 photo with scaleValue 750 gives 750 * 4000 / 3000 = 1000, so 750x1000. With
        // scaleValue 0 the fixed 600x1000 is used whatever the photo's shape.
        if(imgPara.scaleWithMinPix) {
            if(imgPara.scaleValue != 0) {
                photoWidth= (int) imgPara.scaleValue;//scaleValue即为缩放后图片宽度
                photoHeight = photoWidth * widthAndHeight[1] / widthAndHeight[0]; //根据缩放的宽度成比就算出高度
            }else{
                photoWidth = 600;
                photoHeight = 1000;
            }
        }
        else {
            // Otherwise scaleValue is a ratio, 0.7 when unset, and that 0.7 is written back into
            // the caller's imgPara. A 3000x4000 photo at 0.7 becomes 2100x2800.
            if(imgPara.scaleValue == 0)
                imgPara.scaleValue = 0.7;
            photoWidth=(int) (imgPara.scaleValue*widthAndHeight[0]);//获取原图片的宽度乘以指定的缩放比例，得出缩放后图片宽度
            photoHeight=(int) (imgPara.scaleValue*widthAndHeight[1]);//获取原图片的高度乘以指定的缩放比例，得出缩放后图片高度
        }
        LogUtil.d("width-"+photoWidth+"height-"+photoHeight);

        // quality is taken as a 0-1 fraction and scaled to 0-100 for the encoder.
        //使用base64编码获取需要的字符串
        return PhotoHelper.bitmap2StrByBase64(photoPath, (int) (imgPara.quality * 100), photoWidth, photoHeight);
    }

    public static void callJs(WebView webView, String resultJson) {
        // resultJson is placed in the call unquoted, so it must be a script expression; JSON
        // object text works as an object literal.
        invokeJs(webView, "window.WinJSBridge._invokeJS", resultJson);
    }

    public static void triggerEvent(WebView webView, String event, String param) {
        if (webView == null || StringUtils.isBlank(event)) {
            return;
        }

        // event goes inside single quotes unescaped, so it must not contain a quote, and param is
        // inserted as raw script, so a string value must carry its own quotes.
        String jsStr = "javascript:window.WinJSBridge.trigger('" + event + "'," + (param) + ")";
        webView.loadUrl(jsStr);
    }

    public static boolean isHttpUrl(String url) {
        // The prefix test ignores case, and a null url gives false.
        return StringUtils.startsWithIgnoreCase(url, "http://")
                || StringUtils.startsWithIgnoreCase(url, "https://");
    }

    public static String getPluginPath(Context context, String pluginName) {
        return LAConfig.getPluginRootPath(context) + File.separator + pluginName +"";
    }

    public static void invokeJs(WebView webView, String callSegment, String callbackName) {
        if (webView == null || StringUtils.isBlank(callSegment)) {
            return;
        }

        // Every "()" is removed, not only a trailing one, so "app.ready()" becomes "app.ready"
        // before the call parentheses are added back below.
        if (StringUtils.contains(callSegment, "()")) {
            callSegment = callSegment.replace("()", "");
        }

        String jsStr;
        if (!StringUtils.isBlank(callbackName)) {
            // With a callback name the result is, for example, javascript:app.ready(onReady); the
            // name is inserted as script, not as a string.
            jsStr = "javascript:" + callSegment + "(" + callbackName + ")";
        } else {
            LogUtil.i("webview--" + (webView == null) + " method name--" + callSegment);
            jsStr = "javascript:" + callSegment + "()";
        }

        webView.loadUrl(jsStr);
    }
}
