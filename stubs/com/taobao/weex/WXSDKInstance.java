// Stand-in for the Weex SDK (not served): one Weex page. renderByUrl downloads the bundle through the
// registered IWXHttpAdapter (file:// and file://assets/ are read directly) and, as there is no JS engine,
// "renders" it as a plain empty view: onViewCreated + onRenderSuccess on success, onException on failure,
// always on the main thread. callModuleMethod plays the JS side: it calls a registered module's @JSMethod.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.http.WXHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final String ASSET_PREFIX = "file://assets/";

    private final Context mContext;
    private final String mInstanceId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WXModule> mModules = new LinkedHashMap<>();
    private final List<String> mGlobalEvents = new ArrayList<>();
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private String mTemplate;
    private volatile boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sNextId.getAndIncrement());
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    /** The bundle source that was downloaded, null before a successful render. */
    public String getTemplate() {
        return mTemplate;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Only url is used here; pageName, options, jsonInitData and flag are ignored, whereas the
     * Weex SDK uses them for the page name, render options, the initial data handed to the page's
     * JS and the render strategy.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        if (url == null || url.length() == 0) {
            reportException("wx_render_error", "bundle url is empty");
            return;
        }
        if (url.startsWith("file://")) {
            renderLocal(url);
            return;
        }
        IWXHttpAdapter adapter = WXSDKEngine.getIWXHttpAdapter();
        if (adapter == null) {
            reportException("wx_network_error", "no http adapter registered");
            return;
        }
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        request.paramMap = new HashMap<>();
        request.paramMap.put("user-agent", WXHttpUtil.assembleUserAgent(mContext, WXEnvironment.getConfig()));
        adapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                if ("200".equals(response.statusCode) && response.originalData != null) {
                    render(new String(response.originalData, java.nio.charset.Charset.forName("UTF-8")));
                } else {
                    reportException("wx_network_error", "bundle download failed, status " + response.statusCode
                            + (response.errorMsg == null ? "" : ": " + response.errorMsg));
                }
            }
        });
    }

    private void renderLocal(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    if (url.startsWith(ASSET_PREFIX)) {
                        in = mContext.getAssets().open(url.substring(ASSET_PREFIX.length()));
                    } else {
                        in = new FileInputStream(new File(Uri.parse(url).getPath()));
                    }
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, read);
                    }
                    render(new String(bos.toByteArray(), java.nio.charset.Charset.forName("UTF-8")));
                } catch (IOException e) {
                    reportException("wx_network_error", "bundle not found: " + url);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }).start();
    }

    private void render(final String template) {
        if (template.trim().length() == 0) {
            reportException("wx_render_error", "bundle is empty");
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                mTemplate = template;
                View root = new FrameLayout(mContext);
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                if (mRenderListener != null) {
                    mRenderListener.onViewCreated(WXSDKInstance.this, root);
                }
                if (mRenderListener != null) {
                    // The size reported is the full display in pixels, not the laid-out size of a
                    // rendered root as in the Weex SDK.
                    mRenderListener.onRenderSuccess(WXSDKInstance.this, dm.widthPixels, dm.heightPixels);
                }
            }
        });
    }

    private void reportException(final String errCode, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mRenderListener != null) {
                    mRenderListener.onException(WXSDKInstance.this, errCode, msg);
                }
            }
        });
    }

    /**
     * The JS side of a module call: calls the @JSMethod {@code methodName} of the module registered
     * as {@code moduleName} with the given arguments (Strings for the JSON params, JSCallback for
     * callbacks). The module object is created once per instance, with mWXSDKInstance set.
     * A uiThread method called off the main thread is posted to it (and null is returned).
     */
    public Object callModuleMethod(String moduleName, String methodName, Object... args) {
        if (mDestroyed) {
            return null;
        }
        final WXModule module = getModule(moduleName);
        final Object[] callArgs = args == null ? new Object[0] : args;
        final Method method = findJSMethod(module.getClass(), methodName, callArgs);
        if (method == null) {
            throw new IllegalArgumentException("no @JSMethod " + moduleName + "." + methodName + " for " + callArgs.length + " argument(s)");
        }
        if (method.getAnnotation(JSMethod.class).uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(module, method, callArgs);
                }
            });
            return null;
        }
        return invoke(module, method, callArgs);
    }

    private synchronized WXModule getModule(String moduleName) {
        WXModule module = mModules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(moduleName);
            if (moduleClass == null) {
                throw new IllegalArgumentException("module not registered: " + moduleName);
            }
            try {
                module = moduleClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create module " + moduleName, e);
            }
            module.mWXSDKInstance = this;
            mModules.put(moduleName, module);
        }
        return module;
    }

    private static Method findJSMethod(Class<?> moduleClass, String methodName, Object[] args) {
        for (Method m : moduleClass.getMethods()) {
            if (!m.getName().equals(methodName) || m.getAnnotation(JSMethod.class) == null) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length; i++) {
                if (args[i] != null && !types[i].isInstance(args[i])) {
                    fits = false;
                    break;
                }
            }
            if (fits) {
                return m;
            }
        }
        return null;
    }

    private static Object invoke(WXModule module, Method method, Object[] args) {
        try {
            return method.invoke(module, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized List<WXModule> modules() {
        return new ArrayList<>(mModules.values());
    }

    public void onActivityPause() {
        for (WXModule module : modules()) {
            module.onActivityPause();
        }
    }

    public void onActivityResume() {
        for (WXModule module : modules()) {
            module.onActivityResume();
        }
    }

    public void onActivityStop() {
        for (WXModule module : modules()) {
            module.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        for (WXModule module : modules()) {
            module.onActivityDestroy();
        }
        synchronized (this) {
            mModules.clear();
        }
        mDestroyed = true;
        mRenderListener = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : modules()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Sends a global event (e.g. onpageshow) to the page's JS; the stand-in records its name. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        if (mDestroyed) {
            return;
        }
        synchronized (mGlobalEvents) {
            mGlobalEvents.add(eventName);
        }
    }

    /** Names of the global events fired so far, in order. */
    public List<String> getFiredGlobalEvents() {
        synchronized (mGlobalEvents) {
            return new ArrayList<>(mGlobalEvents);
        }
    }
}
