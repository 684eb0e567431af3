/*
 * Runs the check that must pass before a routed page opens, chosen by the page info's condition. A
 * missing condition yields an error result. The login condition either finishes the listener for a
 * logged-in user or opens the login screen. For other conditions, a URL containing scan requests
 * the camera permission and starts ScanActivity; after a permanent denial it instead shows a
 * dialog leading to the app settings.
 */
package com.dalrizo.foracar.router;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.ScanActivity;
import com.dalrizo.foracar.R;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.JxString;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.manager.LoginNavigator;
import com.dalrizo.foracar.routermodule.util.RouterPageInfo;
import com.dalrizo.foracar.routermodule.util.RouterResult;
import com.dalrizo.foracar.routermodule.util.RouterURL;
import com.dalrizo.foracar.routermodule.util.WARouterService;
import com.dalrizo.foracar.user.session.LoginSessionStore;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PreTaskHandler {
    private Context context;
    private WARouterService.OnExecuteTaskListener listener;

    public PreTaskHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns code 2 when there is no page info or condition, code 1 when a logged-in user's
     * login condition opens the page; other paths return a fresh RouterResult with its defaults.
     */
    public RouterResult execute(RouterURL routerUrl, RouterPageInfo routerPageInfo, WARouterService.OnExecuteTaskListener listener) {
        this.listener = listener;
        RouterResult result = new RouterResult();
        // Null page info or an empty condition fails before the URL or the login state is looked
        // at.
        if(null == routerPageInfo || StringUtil.isEmpty(routerPageInfo.condition)){
            result.resultCode = RouterResult.CODE_ERROR;
            result.message = "execute pre task fail.";
            return result;
        } else {
            // The listener is finished and success is returned only for a logged-in user.
            // Otherwise the login screen opens, listener.finish() is not called, and the default
            // result is returned.
            if (JxString.equals("login", routerPageInfo.condition)) {
                if (LoginSessionStore.getInstance().isLoggedIn()) {
                    listener.finish();
                    result.resultCode = RouterResult.CODE_SUCC;
                } else {
                    LoginNavigator.getInstance().openLogin("");
                }
            }else if(JxString.contains(routerUrl.mUrl,"scan")){  //扫描操作
                AndPermission.with(context).runtime().permission(Manifest.permission.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent in = new Intent(context, ScanActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // context may be the application (push)
                                context.startActivity(in);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Only a permanent denial shows the dialog; an ordinary denial
                                // does nothing here, so a later scan request can ask again.
                                if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                    // The dialog is attached to the activity from ContextUtil
                                    // rather than to context, while its texts still come from
                                    // context.
                                    DialogManager
                                            .get(ContextUtil.getActivity(), BtnTwoDialog.class)
                                            .show(context.getString(R.string.kindly_remind),
                                                    context.getString(R.string.request_camera_permission),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Opens the app's permission settings screen with
                                                            // request code 0.
                                                            AndPermission.with(context).runtime().setting().execute(0);
                                                        }
                                                    }, context.getString(R.string.go_setting), null, null);
                                }
                            }
                        }).start();
            }
        }
        // A condition other than login, paired with a URL that lacks scan, falls through to here
        // and returns the fresh result unchanged.
        return result;
    }
}
