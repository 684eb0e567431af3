/*
 * Home-tab fragment that renders the Weex bundle whose URL was given through setUrl. onCreateView
 * sets the title to the tab name, destroys any previous instance, creates a WXSDKInstance with
 * this fragment as render listener and starts rendering behind a loading indicator. The render
 * callbacks add the Weex view to the base fragment's content, hide the loading indicator and toast
 * errors. Lifecycle calls are passed on to the instance, with onpageshow and onpagepause global
 * events telling the page when it is visible. setUrl and setTabName only take effect if called
 * before onCreateView.
 */
package com.dalrizo.foracar.weexmodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页tab中的weex页面：渲染tab配置的 .js 地址
 */
public class WeexFragment extends WeexBaseFragment implements IWXRenderListener {

    /**
     * Null until the first onCreateView, and replaced each time the view is created again.
     */
    private WXSDKInstance weexInstance;
    private String url;
    private String tabName;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * ControlModule 用来找到调用者所在的页面
     */
    public String getInstanceId() {
        // Returns null before the first view has been created.
        return weexInstance != null ? weexInstance.getInstanceId() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitleText(tabName);
        // tab页是首页，没有返回
        setLeftImageVisible(false);
        // onCreateView can run more than once for the same fragment, so the previous instance is
        // destroyed before a new one takes its place.
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
        weexInstance = new WXSDKInstance(getActivity());
        weexInstance.registerRenderListener(this);
        // With an empty URL no render starts and the loading indicator is not shown.
        if (!StringUtil.isEmpty(url)) {
            Map<String, Object> options = new HashMap<String, Object>();
            options.put("bundleUrl", url);
            // The package name serves as the page name, and the URL is passed both directly and as
            // the bundleUrl option.
            weexInstance.renderByUrl(getActivity().getPackageName(), url, options, null, WXRenderStrategy.APPEND_ASYNC);
            showLoading();
        }
        return view;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Weex hands over its root view here; the view is added as content.
        addContentView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        hideLoading();
        showContent();
        // onpageshow is fired here and again in every onResume, so a page can receive it more than
        // once while it stays on screen.
        weexInstance.fireGlobalEventCallback("onpageshow", null);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        hideLoading();
        // An error hides the loading indicator without calling showContent. The message is shown
        // as a toast through the application context.
        ToastUtil.show(ContextUtil.getContext(), msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weexInstance != null) {
            // Passed on so that Weex modules which started activities receive the results.
            weexInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
            weexInstance.fireGlobalEventCallback("onpageshow", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
            weexInstance.fireGlobalEventCallback("onpagepause", null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
    }
}
