/*
 * Gives Weex pages two native helpers driven by JSON: calltel opens the dialer with the "tel"
 * number filled in, and setStatusBarColor applies the "color" value to the current activity's
 * status bar.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.download.StatusBarUtil;

/**
 * 工具模块
 */
public class ToolsModule extends WXModule {

    /**
     * 打开拨号界面
     */
    @JSMethod
    public void calltel(String strJson) {
        String tel = GsonUtil.getStringFromJsonStr(strJson, "tel");
        if (!StringUtil.isEmpty(tel)) {
            // With no current activity the call has no effect; ACTION_DIAL only fills in the
            // dialer and does not place the call.
            if (ContextUtil.getActivity() != null) {
                Uri data = Uri.parse("tel:" + tel);
                Intent intent = new Intent(Intent.ACTION_DIAL, data);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextUtil.getActivity().startActivity(intent);
            }
        }
    }

    /**
     * 设置状态栏颜色
     */
    @JSMethod
    public void setStatusBarColor(String strJson) {
        String color = GsonUtil.getStringFromJsonStr(strJson, "color");
        // Only strings containing '#' reach Color.parseColor, which takes forms such as "#RRGGBB";
        // for example "#FF0000" sets red, and an unparseable value makes parseColor throw
        // IllegalArgumentException.
        if (!StringUtil.isEmpty(color) && color.contains("#")) {
            StatusBarUtil.setColor(ContextUtil.getActivity(), Color.parseColor(color));
        }
    }
}
