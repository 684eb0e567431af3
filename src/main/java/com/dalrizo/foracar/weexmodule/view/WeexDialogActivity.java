/*
 * Shows a Weex page as a plain Activity, without the WeexBaseActivity frame. onCreate reads the
 * url, title and jsParam extras, sets activity_weex and the window title, creates a WXSDKInstance,
 * and starts an asynchronous render only when a url was passed. When the SDK reports its root
 * view, that view replaces the whole content view. Lifecycle calls and activity results are
 * forwarded to the instance, onpagepause and onpageshow are fired to the page, and the activity
 * stays on ActivityStack from creation to destroy. There is no loading indicator and no debug
 * fallback.
 */
package com.dalrizo.foracar.weexmodule.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;
import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.HookClickListener;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.download.StatusBarUtil;
import com.dalrizo.foracar.weexmodule.R;
import com.dalrizo.router.WPageRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * weex界面跳转
 */

@WPageRouter(page = "weexDialog", service = "page",transfer = {"url=url","title=title","isShowTitle=isShowTitle","jsParam=jsParam"},type = "isShowTitle=boolean")
public class WeexDialogActivity extends Activity implements IWXRenderListener {

    private WXSDKInstance weexInstance;
    private String bundleUrl;
    private String title;
    private boolean isShowTitle;
    private String jsParam;
    // Read in onKeyDown; while it is false, back presses take the normal Activity path.
    private boolean backInterceptEnabled;
    private JSCallback backCallback;

    // Called first in onCreate, since this class has no base that invokes it; title and bundleUrl
    // must be set before setTitle and the render.
    public void readIntentExtras() {
        bundleUrl = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        isShowTitle = getIntent().getBooleanExtra("isShowTitle",true);
        jsParam = getIntent().getStringExtra("jsParam");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weexInstance != null) {
            weexInstance.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntentExtras();

        setContentView(R.layout.activity_weex);
        // Activity.setTitle sets the window title, not a title bar view as WeexBaseActivity does.
        setTitle(title);
        weexInstance = new WXSDKInstance(this);
        weexInstance.registerRenderListener(this);
        ActivityStack.getInstance().push(this);


        Map<String, Object> options = new HashMap<String, Object>();
        // An empty url skips rendering and leaves the inflated activity_weex layout on screen;
        // otherwise the url and jsParam are passed to the page as options.
        if (!StringUtil.isEmpty(bundleUrl)) {
            options.put("bundleUrl", bundleUrl);
            options.put("jsParam",jsParam);

            weexInstance.renderByUrl(getPackageName(), bundleUrl, options, null, WXRenderStrategy.APPEND_ASYNC);
        }

        StatusBarUtil.setStatusBarColor(this, R.color.app_white_color);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }

        // Paired with the push in onCreate.
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // There is no loading view to hide here, so only the SDK message is shown.
        ToastUtil.show(ContextUtil.getContext(), msg);
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // When interception is on, the key is consumed and sent to the JS callback, which stays
        // alive for later presses. Otherwise the plain Activity handling runs, with no request
        // cancelling and no double-back exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && backInterceptEnabled) {
            if(backCallback != null){
                backCallback.invokeAndKeepAlive("手机物理返回键");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
            weexInstance.fireGlobalEventCallback("onpagepause", null);
        }
    }

    /**
     * 每个页面都需要回调
     */
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    /**
     * 每个页面都需要回调
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        try {
            // The click hook is injected only here, after rendering, because no base onCreate does
            // it first.
            HookClickListener.injectListerner(this);
            if (weexInstance != null) {
                weexInstance.fireGlobalEventCallback("onpageshow", null);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
            // Sent on every resume as well as after the first render, so the page may receive it
            // more than once.
            weexInstance.fireGlobalEventCallback("onpageshow", null);
        }
        LogUtil.e("WeexActivity----onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Replaces activity_weex entirely with the Weex root, whereas WeexActivity adds the root
        // into a container.
        setContentView(view);
    }
}
