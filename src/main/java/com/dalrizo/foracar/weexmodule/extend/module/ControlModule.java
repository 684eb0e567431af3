/*
 * Weex page JS calls these methods to control navigation, the title bar and the loading indicator
 * of the native screen hosting it. Each method reads named fields from a JSON string param through
 * GsonUtil and acts on the activity returned by ContextUtil.getActivity(). If that activity is a
 * WeexActivity, the change goes straight to it. Otherwise, if it is a FragmentActivity, the module
 * scans its support fragments and applies the change only to the WeexFragment whose instance id
 * matches this module's mWXSDKInstance, ignoring case. The two jump methods instead build a router
 * url and hand it to WRouter.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.weexmodule.view.WeexActivity;
import com.dalrizo.foracar.weexmodule.view.WeexFragment;

/**
 * 导航控制
 */
public class ControlModule extends WXModule {
    //退回到指定页面
    @JSMethod
    public void back(String param) {
        try {
            // A missing "index" key yields 0, which is treated as "do nothing", so only a nonzero
            // value reaches popTo; how that value maps to a screen is decided by ActivityStack.
            int index = GsonUtil.getIntFromJsonElem(param, "index", 0);
            if (index != 0) {
                ActivityStack.getInstance().popTo(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //拦截系统物理手机的back键, 需要的时候可自行置false解除
    @JSMethod
    public void backListen(String param, JSCallback jsCallback) {
        try {
            // "enable" defaults to false here, so a param without the key turns interception off
            // rather than on.
            boolean isBackListen = GsonUtil.getBoolFromJsonElem(param, "enable", false);
            // Only a WeexActivity can take the interceptor; inside a fragment host the call is
            // silently ignored and the callback never fires. The callback is handed over
            // unchanged, and the activity decides when to invoke it.
            if (ContextUtil.getActivity() != null && ContextUtil.getActivity() instanceof WeexActivity) {
                ((WeexActivity) ContextUtil.getActivity()).setBackInterceptor(isBackListen, jsCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //隐藏加载动画
    @JSMethod(uiThread = true)
    public void hideLoading() {
        try {
            if (ContextUtil.getActivity() != null) {
                // The WeexActivity check comes first, so the fragment scan below runs only for
                // other FragmentActivity hosts.
                if (ContextUtil.getActivity() instanceof WeexActivity) {
                    ((WeexActivity) ContextUtil.getActivity()).hideLoading();
                } else if (ContextUtil.getActivity() instanceof FragmentActivity) {
                    // The fragment list is fetched again on each pass. Matching on the instance id
                    // means that when several WeexFragments share one activity, only the one
                    // rendering this page is touched.
                    for (int i = 0; i < ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().size(); i++) {
                        Fragment fragment = ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().get(i);
                        if (fragment instanceof WeexFragment) {
                            // Fragments with an empty instance id are skipped before the
                            // comparison, so a fragment without a rendered instance never matches.
                            if (!StringUtil.isEmpty(((WeexFragment) fragment).getInstanceId()) && ((WeexFragment) fragment).getInstanceId().equalsIgnoreCase(mWXSDKInstance.getInstanceId())) {
                                ((WeexFragment) fragment).hideLoading();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置导航条是否显示
    @JSMethod
    public void isShowTitleBar(String param) {
        try {
            // Unlike backListen, "enable" defaults to true, so an empty or unparsable param leaves
            // the bar shown.
            boolean isShowTitleBar = GsonUtil.getBoolFromJsonElem(param, "enable", true);
            if (ContextUtil.getActivity() != null) {
                if (ContextUtil.getActivity() instanceof WeexActivity) {
                    if (!isShowTitleBar) {
                        ((WeexActivity) ContextUtil.getActivity()).hideTopBar();
                    } else {
                        ((WeexActivity) ContextUtil.getActivity()).showTopBar();
                    }
                } else if (ContextUtil.getActivity() instanceof FragmentActivity) {
                    for (int i = 0; i < ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().size(); i++) {
                        Fragment fragment = ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().get(i);
                        if (fragment instanceof WeexFragment) {
                            if (!StringUtil.isEmpty(((WeexFragment) fragment).getInstanceId()) && ((WeexFragment) fragment).getInstanceId().equalsIgnoreCase(mWXSDKInstance.getInstanceId())) {
                                if (!isShowTitleBar) {
                                    ((WeexFragment) fragment).hideTopBar();
                                } else {
                                    ((WeexFragment) fragment).showTopBar();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转下一页并关闭当页页面
    @JSMethod(uiThread = true)
    public void jumpAndClosePage(String param) {
        // Unlike most methods here, this one has no try/catch, so a failure in parsing or routing
        // goes back through the bridge instead of being logged and ignored.
        String url = GsonUtil.getStringFromJsonStr(param, "url");
        String title = GsonUtil.getStringFromJsonElem(param, "title");
        boolean isShowTitle = GsonUtil.getBoolFromJsonElem(param, "isShowTitle", true);
        String jsParam = GsonUtil.getStringFromJsonStr(param, "jsParam");
        if (!StringUtil.isEmpty(url)) {
            if (url.indexOf(".js") > -1 && url.endsWith(".js")) {
                WRouter.execute(ContextUtil.getActivity(), WRouter.getRouterScheme() + "://page/weexRender?url=" + Uri.encode(url) +
                        "&title=" + Uri.encode(title) + "&isShowTitle=" + isShowTitle + "&jsParam=" + Uri.encode(jsParam), new RouterSchemeWebListener());
            } else {
                WRouter.execute(ContextUtil.getActivity(), url, new RouterSchemeWebListener());
            }
            // The current activity is finished right after the route is started, and only when url
            // was non-empty; an empty url leaves the page open and opens nothing.
            ContextUtil.getActivity().finish();
        }
    }

    //跳转下一页
    @JSMethod(uiThread = true)
    public void jumpNextPage(String param) {
        // Same url handling as jumpAndClosePage, but the current page stays on the stack below the
        // new one.
        String url = GsonUtil.getStringFromJsonStr(param, "url");
        String title = GsonUtil.getStringFromJsonElem(param, "title");
        boolean isShowTitle = GsonUtil.getBoolFromJsonElem(param, "isShowTitle", true);
        String jsParam = GsonUtil.getStringFromJsonStr(param, "jsParam");
        if (!StringUtil.isEmpty(url)) {
            if (url.indexOf(".js") > -1 && url.endsWith(".js")) {
                WRouter.execute(ContextUtil.getActivity(), WRouter.getRouterScheme() + "://page/weexRender?url=" + Uri.encode(url) +
                        "&title=" + Uri.encode(title) + "&isShowTitle=" + isShowTitle + "&jsParam=" + Uri.encode(jsParam), new RouterSchemeWebListener());
            } else {
                WRouter.execute(ContextUtil.getActivity(), url, new RouterSchemeWebListener());
            }
        }
    }

    //使用外部浏览器打开页面
    @JSMethod
    public void openURLOutside(String param) {
        try {
            // Uri.parse throws on a null url, and startActivity throws when no app handles
            // ACTION_VIEW for the uri; both are caught here, so the page gets no signal that
            // nothing opened.
            String url = GsonUtil.getStringFromJsonStr(param, "url");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            ContextUtil.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置左侧image是否显示
    @JSMethod
    public void setLeftStatus(String param, final JSCallback jsCallback) {
        try {
            // By default the back image is shown and keeps its current click handler, because
            // isShowBack defaults to true and isOverrideEvent to false.
            boolean isShowBack = GsonUtil.getBoolFromJsonElem(param, "isShowBack", true);
            boolean isOverrideEvent = GsonUtil.getBoolFromJsonElem(param, "isOverrideEvent", false);
            if (ContextUtil.getActivity() != null) {
                if (ContextUtil.getActivity() instanceof WeexActivity) {
                    if (isShowBack) {
                        ((WeexActivity) ContextUtil.getActivity()).setLeftImageVisible(true);
                        // The listener is replaced only when overriding is requested.
                        // invokeAndKeepAlive lets the same JS callback fire on every tap, not only
                        // the first. Hiding the image later does not remove a listener set here.
                        if (isOverrideEvent) {
                            ((WeexActivity) ContextUtil.getActivity()).getLeftImageView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (jsCallback != null)
                                        jsCallback.invokeAndKeepAlive("点击导航左上角");
                                }
                            });
                        }
                    } else {
                        ((WeexActivity) ContextUtil.getActivity()).setLeftImageVisible(false);
                    }
                } else if (ContextUtil.getActivity() instanceof FragmentActivity) {
                    // Fragment-host path with the same rules as the activity branch, applied only
                    // to the WeexFragment that renders this instance.
                    for (int i = 0; i < ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().size(); i++) {
                        Fragment fragment = ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().get(i);
                        if (fragment instanceof WeexFragment) {
                            if (!StringUtil.isEmpty(((WeexFragment) fragment).getInstanceId()) && ((WeexFragment) fragment).getInstanceId().equalsIgnoreCase(mWXSDKInstance.getInstanceId())) {
                                if (isShowBack) {
                                    ((WeexFragment) fragment).setLeftImageVisible(true);
                                    if (isOverrideEvent) {
                                        ((WeexFragment) fragment).getLeftImageView().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (jsCallback != null)
                                                    jsCallback.invokeAndKeepAlive("点击导航左上角");
                                            }
                                        });
                                    }
                                } else {
                                    ((WeexFragment) fragment).setLeftImageVisible(false);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置导航条标题
    @JSMethod
    public void setTitle(String param) {
        try {
            // The title is applied as read, with no empty check, so whatever the helper returns
            // for a missing key reaches setTitleText.
            String title = GsonUtil.getStringFromJsonStr(param, "title");
            if (ContextUtil.getActivity() != null) {
                if (ContextUtil.getActivity() instanceof WeexActivity) {
                    ((WeexActivity) ContextUtil.getActivity()).setTitleText(title);
                } else if (ContextUtil.getActivity() instanceof FragmentActivity) {
                    // Same instance-id match as the other fragment scans: the title of other Weex
                    // pages in the same activity is left alone.
                    for (int i = 0; i < ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().size(); i++) {
                        Fragment fragment = ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().get(i);
                        if (fragment instanceof WeexFragment) {
                            if (!StringUtil.isEmpty(((WeexFragment) fragment).getInstanceId()) && ((WeexFragment) fragment).getInstanceId().equalsIgnoreCase(mWXSDKInstance.getInstanceId())) {
                                ((WeexFragment) fragment).setTitleText(title);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置导航条背景色
    @JSMethod
    public void setTitleViewBg(String param) {
        try {
            // The page sends the color without '#'. For example, "ff6600" becomes "#ff6600" for
            // Color.parseColor. A value parseColor rejects throws IllegalArgumentException, which
            // the catch logs, leaving the bar color as it was.
            String bgColor = GsonUtil.getStringFromJsonStr(param, "bgColor");
            if (!StringUtil.isEmpty(bgColor)) {
                bgColor = new StringBuffer("#").append(bgColor).toString();
            }
            if (ContextUtil.getActivity() != null) {
                if (ContextUtil.getActivity() instanceof WeexActivity) {
                    // An empty color skips the change, so the existing background stays.
                    if (!StringUtil.isEmpty(bgColor)) {
                        ((WeexActivity) ContextUtil.getActivity()).getTopView().setBackgroundColor(Color.parseColor(bgColor));
                    }
                } else if (ContextUtil.getActivity() instanceof FragmentActivity) {
                    for (int i = 0; i < ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().size(); i++) {
                        Fragment fragment = ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().get(i);
                        if (fragment instanceof WeexFragment) {
                            if (!StringUtil.isEmpty(((WeexFragment) fragment).getInstanceId()) && ((WeexFragment) fragment).getInstanceId().equalsIgnoreCase(mWXSDKInstance.getInstanceId())) {
                                if (!StringUtil.isEmpty(bgColor)) {
                                    ((WeexFragment) fragment).getTopView().setBackgroundColor(Color.parseColor(bgColor));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置导航条右侧按钮文字
    @JSMethod
    public void setTvRight(String param, final JSCallback jsCallback) {
        try {
            // An empty textRight hides the right text view instead of clearing it. textColor gets
            // the same '#' prefix as setTitleViewBg.
            String textRight = GsonUtil.getStringFromJsonStr(param, "textRight");
            String textColor = GsonUtil.getStringFromJsonStr(param, "textColor");
            if (!StringUtil.isEmpty(textColor)) {
                textColor = new StringBuffer("#").append(textColor).toString();
            }
            if (ContextUtil.getActivity() != null) {
                if (ContextUtil.getActivity() instanceof WeexActivity) {
                    // Order matters when parseColor throws: by then the text is already visible,
                    // but the click listener below has not been attached.
                    if (!StringUtil.isEmpty(textRight)) {
                        ((WeexActivity) ContextUtil.getActivity()).setRightTextVisible(true);
                        ((WeexActivity) ContextUtil.getActivity()).setRightText(textRight);
                        if (!StringUtil.isEmpty(textColor)) {
                            ((WeexActivity) ContextUtil.getActivity()).setRightTextColor(Color.parseColor(textColor));
                        }
                        ((WeexActivity) ContextUtil.getActivity()).getRightTextView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (jsCallback != null)
                                    jsCallback.invokeAndKeepAlive("点击导航右上角");
                            }
                        });
                    } else {
                        ((WeexActivity) ContextUtil.getActivity()).setRightTextVisible(false);
                    }
                } else if (ContextUtil.getActivity() instanceof FragmentActivity) {
                    for (int i = 0; i < ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().size(); i++) {
                        Fragment fragment = ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().get(i);
                        if (fragment instanceof WeexFragment) {
                            if (!StringUtil.isEmpty(((WeexFragment) fragment).getInstanceId()) && ((WeexFragment) fragment).getInstanceId().equalsIgnoreCase(mWXSDKInstance.getInstanceId())) {
                                // Here the listener is attached before the text is shown, so a bad
                                // textColor leaves the listener in place. With valid input, the
                                // result matches the activity branch.
                                if (!StringUtil.isEmpty(textRight)) {
                                    ((WeexFragment) fragment).getRightTextView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (jsCallback != null)
                                                jsCallback.invokeAndKeepAlive("点击导航右上角");
                                        }
                                    });
                                    ((WeexFragment) fragment).setRightTextVisible(true);
                                    ((WeexFragment) fragment).setRightText(textRight);
                                    if (!StringUtil.isEmpty(textColor)) {
                                        ((WeexFragment) fragment).setRightTextColor(Color.parseColor(textColor));
                                    }
                                } else {
                                    ((WeexFragment) fragment).setRightTextVisible(false);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示加载动画
    @JSMethod(uiThread = true)
    public void showLoading() {
        // Mirror of hideLoading, with the same WeexActivity-first check and instance-id fragment
        // match.
        try {
            if (ContextUtil.getActivity() != null) {
                if (ContextUtil.getActivity() instanceof WeexActivity) {
                    ((WeexActivity) ContextUtil.getActivity()).showLoading();
                } else if (ContextUtil.getActivity() instanceof FragmentActivity) {
                    for (int i = 0; i < ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().size(); i++) {
                        Fragment fragment = ((FragmentActivity) ContextUtil.getActivity()).getSupportFragmentManager().getFragments().get(i);
                        if (fragment instanceof WeexFragment) {
                            if (!StringUtil.isEmpty(((WeexFragment) fragment).getInstanceId()) && ((WeexFragment) fragment).getInstanceId().equalsIgnoreCase(mWXSDKInstance.getInstanceId())) {
                                ((WeexFragment) fragment).showLoading();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
