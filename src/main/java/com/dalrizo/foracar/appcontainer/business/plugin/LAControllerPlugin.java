/*
 * Handles the "controller" commands that page JavaScript sends to the container, with one
 * annotated method per handler name. Each handler reads its arguments from command.responseData
 * through JsonHelper and acts on the inherited host, checking mActivity before mFragment. The
 * handlers cover plugin version and install queries, back-stack navigation, opening URLs and
 * routed pages, the title bar and its menus, pull-to-refresh, the loading view, the clipboard and
 * image saving. Handlers that answer do so by passing command.callbackId to PluginBridge.callJs.
 * Most of them catch every exception and drop it (two print the stack trace), so a failing call
 * reaches JavaScript with no callback.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.ActionSheetDialog;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.activitymanager.ContainerApplication;
import com.dalrizo.foracar.appcontainer.activitymanager.ActivityStack.StackEntry;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.LABridgeActivity;
import com.dalrizo.foracar.appcontainer.business.LAPluginVersionManager;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.PluginManagerResultInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.ResultCodeInfo;
import com.dalrizo.foracar.appcontainer.helper.JsonHelper;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;
import com.dalrizo.foracar.appcontainer.helper.UrlUtil;
import com.dalrizo.foracar.appcontainer.view.ContainerTitleView;
import com.dalrizo.foracar.appcontainer.view.LABridgeWebView;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;

import java.util.Stack;

@PluginClassAnnotation("controller")
public class LAControllerPlugin extends LABasePlugin {
    /**
     * Turns a host back notification into a "clickback" event on the page; hideBack and backListen
     * hand this single shared instance to the activity. The web view comes from the activity if
     * there is one, otherwise from the fragment, and with neither host no event is sent.
     */
    LABridgeActivity.OnNotifyPluginEventListener mOnNotifyPluginEventListener = new LABridgeActivity.OnNotifyPluginEventListener() {
        @Override
        public void onBack() {
            LABridgeWebView webView = null;
            if (mActivity != null) {
                webView = mActivity.getWebView();
            } else if (mFragment != null) {
                webView = mFragment.getWebView();
            } else {
                return;
            }
            PluginBridge.triggerEvent(webView, "clickback", null);
        }
    };


    @Override
    protected void onCommand(LACommandInfo command) {

    }

    /**
     * Tells the page whether the given appid needs its online version synced. The boolean from
     * LAPluginVersionManager goes into the result object, and the top-level code is always the
     * success code, so the page must read the state field for the answer.
     */
    @PluginAnnotation(handName = "shouldUpdate")
    public void shouldUpdate(LACommandInfo command) {
        try {
            String appid = JsonHelper.getString(command.responseData, "appid");
            boolean state = LAPluginVersionManager.needSysnOnlineVersion(mActivity, appid);
            String message = "operation succ";
            PluginManagerResultInfo.PluginUpdateStateResultInfo stateResultInfo = new PluginManagerResultInfo.PluginUpdateStateResultInfo(state);
            PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, stateResultInfo, message));
        } catch (Exception e) {
        }
    }

    /**
     * Works like shouldUpdate but asks whether the appid's plugin is installed; the answer is
     * again carried in the state object, not in the result code.
     */
    @PluginAnnotation(handName = "isInstalled")
    public void isInstalled(LACommandInfo command) {
        try {
            String appid = JsonHelper.getString(command.responseData, "appid");
            boolean state = LAPluginVersionManager.isInstallPlugin(mActivity, appid);
            String message = "operation succ";
            PluginManagerResultInfo.PluginInstallStateResultInfo stateResultInfo = new PluginManagerResultInfo.PluginInstallStateResultInfo(state);
            PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, stateResultInfo, message));
        } catch (Exception e) {
        }
    }

    /**
     * Starts a new bridge activity for the requested appid by using the Intent that
     * LABridgeActivity.getIntent builds. No result is sent back.
     */
    @PluginAnnotation(handName = "openApp")
    public void openApp(LACommandInfo command) {
        try {
            String appid = JsonHelper.getString(command.responseData, "appid");
            mActivity.startActivity(LABridgeActivity.getIntent(mActivity, appid));
        } catch (Exception e) {
        }
    }

    /**
     * Opens the URL in whatever external app handles ACTION_VIEW, starting it from the activity or
     * else the fragment. Only a failure is reported to the page; a successful launch sends no
     * callback.
     */
    @PluginAnnotation(handName = "openURLOutside")
    public void openURLOutside(LACommandInfo command) {
        try {
            String url = JsonHelper.getString(command.responseData, "url");
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (mActivity != null) {
                    mActivity.startActivity(intent);
                } else if (mFragment != null) {
                    mFragment.startActivity(intent);
                }
            } catch (ActivityNotFoundException ex) {
                LogUtil.e("Error loading url " + url);
                String errerMsg = "调用外部浏览器打开失败";
                PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(command.callbackId, 1, null, errerMsg));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取下一个页面的绝对地址
     */
    private String getNextPagePath(LABridgeActivity activity, String path) {
        if (StringUtil.startsWithIgnoreCase(path, "http://") || StringUtil.startsWithIgnoreCase(path, "https://")) {
            //path是绝对路径
        } else {
            //path是相对路径
            path = UrlUtil.resolveUrl(mActivity.getLoadPath(), path);
        }
        return path;
    }

    /**
     * Shared by the touch listeners that setPullRefresh installs; the fragment listener stores the
     * refresh layout's x position in initX on each touch-down.
     */
    float initX, endX;

    /**
     * Switches pull-to-refresh on or off (a missing "enable" means off) and installs a touch
     * listener that allows the pull only while the page is scrolled to the top. The flag is
     * captured when the call is made, and a later call replaces the listener along with its flag.
     */
    @PluginAnnotation(handName = "setPullRefresh")
    public void setPullRefresh(final LACommandInfo command) {
        try {
            if (mActivity != null) {
                final boolean enable = JsonHelper.getBoolean(command.responseData, "enable", false);
                mActivity.getSwipeRefreshLayout().setEnabled(enable);

                // 只有webview滑动到顶部时才允许下拉刷新
                mActivity.getWebView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The decision is made on ACTION_DOWN only, so it holds for the whole
                        // gesture. For example, a gesture that starts at scrollY 250 keeps refresh
                        // disabled until the next touch-down happens at scrollY 0.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mActivity.getWebView().getWebScrollY() <= 0) {
                                mActivity.getSwipeRefreshLayout().setEnabled(enable);
                            } else {
                                mActivity.getSwipeRefreshLayout().setEnabled(false);
                            }
                        }
                        // Returning false leaves the event unconsumed, so the web view still
                        // scrolls and handles taps normally.
                        return false;
                    }
                });
            } else if (mFragment != null) {
                final boolean enable = JsonHelper.getBoolean(command.responseData, "enable", false);
                mFragment.getSwipeRefreshLayout().setEnabled(enable);

                // 只有webview滑动到顶部时才允许下拉刷新
                mFragment.getWebView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mFragment.getWebView().getWebScrollY() <= 0) {
                                mFragment.getSwipeRefreshLayout().setEnabled(enable);
                            } else {
                                mFragment.getSwipeRefreshLayout().setEnabled(false);
                            }
                            initX = mFragment.getSwipeRefreshLayout().getX();
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the host to reload, passing "pullRefresh" (false when missing) so the host knows
     * whether the reload came from a pull gesture.
     */
    @PluginAnnotation(handName = "refresh")
    public void refresh(LACommandInfo command) {
        try {
            boolean pullRefresh = JsonHelper.getBoolean(command.responseData, "pullRefresh", false);
            if (mActivity != null) {
                mActivity.refresh(pullRefresh);
            } else if (mFragment != null) {
                mFragment.refresh(pullRefresh);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Navigates back according to the first key present, in this order: "index", then "url", then
     * "page", and with none of them it removes the current activity. For example,
     * {"index":2,"url":"a.html"} pops to index 2 and ignores the url.
     */
    @PluginAnnotation(handName = "back")
    public void back(LACommandInfo command) {
        try {
            boolean resultState;
            if (JsonHelper.hasKey(command.responseData, "index")) {
                int index = JsonHelper.getInt(command.responseData, "index", 0);
                // This is the appcommon ActivityStack singleton, which is not the container stack
                // that ContainerApplication returns for the url and page cases. A non-integer
                // index falls back to 0.
                resultState = ActivityStack.getInstance().popTo(index);
            } else if (JsonHelper.hasKey(command.responseData, "url")) {
                String path = JsonHelper.getString(command.responseData, "url");
                // "url" and "page" are treated the same: the path is made absolute with
                // getNextPagePath and then entries are popped until that page is on top.
                resultState = ((ContainerApplication) mActivity.getApplication()).getActivityStack().popUntil(getNextPagePath(mActivity, path));
            } else if (JsonHelper.hasKey(command.responseData, "page")) {
                String path = JsonHelper.getString(command.responseData, "page");
                resultState = ((ContainerApplication) mActivity.getApplication()).getActivityStack().popUntil(getNextPagePath(mActivity, path));
            } else {
                resultState = mActivity.removeActivityFromStack();
            }

            String message = "operation succ";

            // The call is always answered with the success code, and whether the navigation itself
            // worked is carried in ResultCodeInfo as STATE_SUCCESS or STATE_FAIL.
            PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new ResultCodeInfo(resultState ? ResultCodeInfo.STATE_SUCCESS : ResultCodeInfo.STATE_FAIL), message));
            LogUtil.d("controller back result - " + resultState);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the resolved URL in the same web view with the container's request headers, so no new
     * page is pushed and no callback is sent.
     */
    @PluginAnnotation(handName = "openwin")
    public void openwin(LACommandInfo command) {
        try {
            String url = JsonHelper.getString(command.responseData, "url");
            mActivity.getWebView().loadUrl(getNextPagePath(mActivity, url), mActivity.getContainerHeaderMap());
        } catch (Exception e) {
        }
    }

    /**
     * Pops a single entry off the container activity stack and sends nothing back to the page.
     */
    @PluginAnnotation(handName = "close")
    public void close(LACommandInfo command) {
        try {
            ((ContainerApplication) mActivity.getApplication()).getActivityStack().popCount(1);
        } catch (Exception e) {
        }
    }

    /**
     * 关闭当前页面，并跳转到下一个页面
     */
    @PluginAnnotation(handName = "jumpAndClosePage")
    public void jumpAndClosePage(LACommandInfo command) {
        try {
            boolean resultState = false;
            // The stack is taken directly from the container application; its top entry is removed
            // here without going through popCount.
            Stack<StackEntry> stackEntries = ((ContainerApplication) mActivity.getApplication()).getActivityStack().getEntries();

            if (null != stackEntries) {
                // The top entry is popped before the next page is routed and before finish(), so
                // the stack no longer lists this page once the new one opens. If the stack is
                // empty, pop throws, nothing opens, and the outer catch prints the error with no
                // callback.
                stackEntries.pop();

                jumpNextPage(command);
                mActivity.finish();
                resultState = true;
            } else {
                // With no stack, the next page still opens, but this page stays open and the reply
                // reports STATE_FAIL.
                jumpNextPage(command);
            }

            String message = "operation succ";

            // jumpNextPage catches its own exceptions, so a route that fails is still reported
            // according to resultState alone.
            PluginBridge.callJs(mActivity.getWebView(), PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, new ResultCodeInfo(resultState ? ResultCodeInfo.STATE_SUCCESS : ResultCodeInfo.STATE_FAIL), message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转下一个应用页面
     */
    //插件名称为controller, hand名称为jumpNextPage, 参数为json, 其中url表示需要的请求路径, jsParam表示向js方法传递的参数.
    //wx.controller.jumpNextPage({url:'',jsParam:''});
    @PluginAnnotation(handName = "jumpNextPage")
    public void jumpNextPage(LACommandInfo command) {
        try {
            // "jsParam" is forwarded only to pages that end in .js; ordinary URLs are routed as
            // given.
            String url = JsonHelper.getString(command.responseData, "url");
            String jsParam = JsonHelper.getString(command.responseData, "jsParam");
            // With an empty URL there is nothing to route, so the call does nothing at all.
            if (StringUtil.isEmpty(url)) {
                return;
            }

            if (url.indexOf(".js") > -1 && url.endsWith(".js")) {
                WRouter.execute(
                        ContextUtil.getActivity(),
                        WRouter.getRouterScheme() + "://page/weexRender?url=" + Uri.encode(url) + "&jsParam=" + Uri.encode(jsParam),
                        new RouterSchemeWebListener()
                );
            } else {
                // Other URLs go to WRouter unchanged, using the activity or else the fragment's
                // context; with neither host nothing is routed.
                if (mActivity != null) {
                    WRouter.execute(mActivity, url, new RouterSchemeWebListener());
                } else if (mFragment != null) {
                    WRouter.execute(mFragment.getContext(), url, new RouterSchemeWebListener());
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same .js and plain-URL routing as jumpNextPage, but both branches use the host's
     * own context, so with neither host set the call returns without routing.
     */
    @PluginAnnotation(handName = "jumpNativePage")
    public void jumpNativePage(LACommandInfo command) {
        try {
            String url = JsonHelper.getString(command.responseData, "url");
            String jsParam = JsonHelper.getString(command.responseData, "jsParam");
            if (StringUtil.isEmpty(url)) {
                return;
            }

            if (mActivity != null) {
                if (url.indexOf(".js") > -1 && url.endsWith(".js")) {
                    WRouter.execute(
                            mActivity,
                            WRouter.getRouterScheme() + "://page/weexRender?url=" + Uri.encode(url) + "&jsParam=" + Uri.encode(jsParam),
                            new RouterSchemeWebListener()
                    );
                } else {
                    WRouter.execute(mActivity, url, new RouterSchemeWebListener());
                }
            } else if (mFragment != null) {
                if (url.indexOf(".js") > -1 && url.endsWith(".js")) {
                    WRouter.execute(
                            mFragment.getContext(),
                            WRouter.getRouterScheme() + "://page/weexRender?url=" + Uri.encode(url) + "&jsParam=" + Uri.encode(jsParam),
                            new RouterSchemeWebListener()
                    );
                } else {
                    WRouter.execute(mFragment.getContext(), url, new RouterSchemeWebListener());
                }
            } else {
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 长按保存图片
     * <p>
     * Example of usage:
     *
     * <script>
     * wx.saveImg({
     * imgUrl: 'http://xxx'
     * });
     * </script>
     */
    @PluginAnnotation(handName = "saveImg")
    public void saveImg(LACommandInfo command) {
        // This handler has no try block, so an exception from reading the argument or building the
        // dialog propagates to the caller.
        final String imgUrl = JsonHelper.getString(command.responseData, "imgUrl");

        // With an empty image URL no dialog is shown.
        if (StringUtil.isEmpty(imgUrl)) {
            return;
        }

        // Shows a cancelable action sheet with one item; tapping it saves the image under a name
        // built from the current millisecond time plus ".jpg". The index passed to the click
        // listener is ignored because the sheet has a single item.
        new ActionSheetDialog(ContextUtil.getActivity())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("保存图片到相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                GlideUtil.savePicture(System.currentTimeMillis() + ".jpg", imgUrl);
                            }
                        })
                .show();
    }

    /**
     * 显示右上角自定义菜单
     * <p>
     * Example of usage:
     *
     * <script>
     * wx.showOptionMenu({
     * title: '标题',
     * icon: 'http://xxx',
     * textcolor: '#676767',
     * onclick: 'function(){sss}',
     * });
     * </script>
     */
    @PluginAnnotation(handName = "showOptionMenu")
    public void showOptionMenu(final LACommandInfo command) {
        try {
            final String title = JsonHelper.getString(command.responseData, "title");
            final String icon = JsonHelper.getString(command.responseData, "icon");
            final String onClick = JsonHelper.getString(command.responseData, "onclick");
            final String textColor = JsonHelper.getString(command.responseData, "textcolor");

            // An empty title selects an icon menu built from "icon"; otherwise a text menu is
            // shown in "textcolor" and "icon" is ignored. In both cases a tap runs the "onclick"
            // script with no arguments. For example, {title:"Share",icon:"x"} shows the text
            // "Share".
            if (mActivity != null) {
                if (StringUtil.isEmpty(title)) {
                    mActivity.getBaseTitleBar()
                            .setRightIconMenuFrom(icon, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PluginBridge.invokeJs(mActivity.getWebView(), onClick, null);
                                }
                            });
                } else {
                    mActivity.getBaseTitleBar()
                            .setRightMenu(title, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PluginBridge.invokeJs(mActivity.getWebView(), onClick, null);
                                }
                            }, textColor);
                }
            } else if (mFragment != null) {
                if (StringUtil.isEmpty(title)) {
                    mFragment.getBaseTitleBar()
                            .setRightIconMenuFrom(icon, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PluginBridge.invokeJs(mFragment.getWebView(), onClick, null);
                                }
                            });
                } else {
                    mFragment.getBaseTitleBar()
                            .setRightMenu(title, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PluginBridge.invokeJs(mFragment.getWebView(), onClick, null);
                                }
                            }, textColor);
                }
            } else {
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏右上角自定义菜单
     * <p>
     * Example of usage:
     *
     * <script>
     * wx.hideOptionMenu();
     * </script>
     */
    @PluginAnnotation(handName = "hideOptionMenu")
    public void hideOptionMenu(LACommandInfo command) {
        // Disables the right-hand menu on whichever host is present. Like saveImg, this handler
        // has no try block.
        if (mActivity != null) {
            mActivity.getBaseTitleBar()
                    .enableRightMenu(false);
        } else if (mFragment != null) {
            mFragment.getBaseTitleBar()
                    .enableRightMenu(false);
        } else {
            return;
        }
    }

    /**
     * 显示/隐藏原生标题栏
     * <p>
     * Example of usage:
     *
     * <script>
     * wx.isShowTitleBar({
     * enable: 'boolean',
     * });
     * </script>
     */
    @PluginAnnotation(handName = "isShowTitleBar")
    public void showTitleBar(LACommandInfo command) {
        // A missing "enable" is read as false, so a call without arguments hides the bar.
        // JavaScript calls this handler by its annotation name "isShowTitleBar".
        try {
            boolean enable = JsonHelper.getBoolean(command.responseData, "enable", false);
            // The title bar and its shadow image are switched together, and GONE also frees the
            // space they take in the layout.
            if (mActivity != null) {
                if (enable) {
                    mActivity.getBaseTitleBar().setVisibility(View.VISIBLE);
                    mActivity.getImgShadow().setVisibility(View.VISIBLE);
                } else {
                    mActivity.getBaseTitleBar().setVisibility(View.GONE);
                    mActivity.getImgShadow().setVisibility(View.GONE);
                }
            } else if (mFragment != null) {
                if (enable) {
                    mFragment.getBaseTitleBar().setVisibility(View.VISIBLE);
                    mFragment.getImgShadow().setVisibility(View.VISIBLE);
                } else {
                    mFragment.getBaseTitleBar().setVisibility(View.GONE);
                    mFragment.getImgShadow().setVisibility(View.GONE);
                }
            } else {
                return;
            }
        } catch (Exception e) {
        }
    }

    @PluginAnnotation(handName = "setMenuTitle")
    public void setMenuTitle(LACommandInfo command) {
    }

    /**
     * 原生的标题栏
     * <p>
     * Example of usage:
     *
     * <script>
     * wx.setTitle({
     * title: '标题',
     * onclick: 'function(){sss}',
     * });
     * </script>
     */
    @PluginAnnotation(handName = "setTitle")
    public void setTitle(LACommandInfo command) {
        try {
            // Sets the native title text; tapping the title runs the "onclick" script in the page
            // with no arguments.
            final String title = JsonHelper.getString(command.responseData, "title");
            final String onClick = JsonHelper.getString(command.responseData, "onclick");

            if (mActivity != null) {
                mActivity.getBaseTitleBar()
                        .setTitle(title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PluginBridge.invokeJs(mActivity.getWebView(), onClick, null);
                            }
                        });
            } else if (mFragment != null) {
                mFragment.getBaseTitleBar()
                        .setTitle(title, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PluginBridge.invokeJs(mFragment.getWebView(), onClick, null);
                            }
                        });
            } else {
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示/隐藏标题栏左侧的关闭按钮
     */
    @PluginAnnotation(handName = "leftX")
    public void showLeftX(final LACommandInfo command) {
        try {
            // Shows or hides the close cross on the left of the title bar; the flag is captured
            // for the click listener below.
            final boolean enable = JsonHelper.getBoolean(command.responseData, "enable", false);
            mActivity.getBaseTitleBar().enableCrossBack(enable);
            mActivity.getBaseTitleBar().setLeftCrossListener(new ContainerTitleView.OnMultiClickListener() {
                @Override
                public void doClick(View v) {
                    // When enabled, the click reruns back with this same command. A leftX command
                    // normally has no index, url or page key, so it takes back's default branch,
                    // removes the current activity and answers this command's callbackId.
                    if (enable) {
                        back(command);
                    } else {
                        mActivity.removeActivityFromStack();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏/显示标题栏左侧的返回按钮
     */
    @PluginAnnotation(handName = "hideBack")
    public void hideBack(final LACommandInfo command) {
        try {
            // The flag comes from the "hide" key. It both turns on the activity's back listener
            // and hides the left menu, and the shared listener is registered so that a back press
            // then reaches the page as "clickback". For example, {hide:true} hides the button and
            // forwards back presses.
            final boolean enable = JsonHelper.getBoolean(command.responseData, "hide", false);
            mActivity.setBackListener(enable);
            mActivity.setOnNotifyPluginEventListener(mOnNotifyPluginEventListener);
            mActivity.getBaseTitleBar().enableLeftMenu(!enable);
        } catch (Exception e) {
        }
    }

    /**
     * 监听返回按钮，开启后点击返回会通知js
     */
    @PluginAnnotation(handName = "backListen")
    public void backListen(final LACommandInfo command) {
        try {
            // The shared listener is registered here as well, so back presses follow the same flag
            // as the left button handled below.
            final boolean enable = JsonHelper.getBoolean(command.responseData, "enable", false);
            mActivity.setBackListener(enable);
            mActivity.setOnNotifyPluginEventListener(mOnNotifyPluginEventListener);
            mActivity.getBaseTitleBar().setLeftMenuListener(new ContainerTitleView.OnMultiClickListener() {
                @Override
                public void doClick(View v) {
                    // When enabled, the left button only notifies the page, which must handle the
                    // navigation itself; when disabled, the click removes the current activity.
                    if (enable) {
                        PluginBridge.triggerEvent(mActivity.getWebView(), "clickback", null);
                    } else {
                        mActivity.removeActivityFromStack();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 复制文本到剪贴板，msg不为空时提示
     */
    @PluginAnnotation(handName = "copyText")
    public void copyText(LACommandInfo command) {
        try {
            // The text is copied as a plain-text clip with the label "text"; if neither host is
            // set, nothing is copied.
            String text = JsonHelper.getString(command.responseData, "copyText");
            String msg = JsonHelper.getString(command.responseData, "msg");
            Context context;
            if (mActivity != null) {
                ((ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("text", text));
                context = mActivity;
            } else if (mFragment != null) {
                ((ClipboardManager) mFragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("text", text));
                context = mFragment.getContext();
            } else {
                return;
            }
            // A success toast is shown only when "msg" is non-empty; otherwise the copy happens
            // with no feedback.
            if (StringUtil.isEmpty(msg)) {
                return;
            }
            ToastUtil.showOperateSuccess(context, msg);
        } catch (Exception e) {
        }
    }


    /**
     * 显示原生加载框
     * <p>
     * Example of usage:
     *
     * <script>
     * wx.showLoading({
     * text: 'str',
     * });
     * </script>
     */
    @PluginAnnotation(handName = "showLoading")
    public void showLoading(final LACommandInfo command) {
        try {
            // The "text" argument is passed to the host's loading view as is, and it stays visible
            // until hideLoading is called.
            final String text = JsonHelper.getString(command.responseData, "text");
            if (mActivity != null) {
                mActivity.showLoadingView(text);
            } else if (mFragment != null) {
                mFragment.showLoadingView(text);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏原生加载框
     * <p>
     * Example of usage:
     *
     * <script>
     * wx.hideLoading();
     * </script>
     */
    @PluginAnnotation(handName = "hideLoading")
    public void hideLoading(final LACommandInfo command) {
        try {
            // Hides the loading view of the activity or else the fragment; with neither host the
            // call does nothing.
            if (mActivity != null) {
                mActivity.hideLoadingView();
            } else if (mFragment != null) {
                mFragment.hideLoadingView();
            }
        } catch (Exception e) {
        }
    }
}
