/*
 * Gives Weex pages native UI helpers against the current activity from ContextUtil. alert and
 * confirm show one- or two-button dialogs built from the JSON title, message and buttons, and pass
 * the tapped button's label to the callback. toast picks a toast style by type, and hideKeyboard
 * closes the soft keyboard. notifyTabStatus and showActivityDialog do no UI themselves; they post
 * EventBus events built from the JSON for subscribers to handle.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnOneDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.weexmodule.event.ActivityDialogEvent;
import com.dalrizo.foracar.weexmodule.event.TabStatusEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationModule extends WXModule {

    @JSMethod(uiThread = true)
    public void alert(String paramJson, final JSCallback callback) {
        String title = GsonUtil.getStringFromJsonElem(paramJson, "title");
        String message = GsonUtil.getStringFromJsonElem(paramJson, "message");
        final List<String> buttons = GsonUtil.getListFromJsonElem(paramJson, "buttons");

        // Zero buttons gives one default confirm label, and one or two buttons use their own
        // labels; with three or more no dialog is shown and the callback is never invoked.
        if (buttons.size() == 0) {
            DialogManager.get(ContextUtil.getActivity(), BtnOneDialog.class).show(title, message, new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if (callback != null) {
                           callback.invoke("确定");
                       }
                   }
               },
                    "确定");
        } else if (buttons.size() == 1) {
            DialogManager.get(ContextUtil.getActivity(), BtnOneDialog.class).show(title, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.invoke(buttons.get(0));
                            }
                        }
                    },
                    buttons.get(0));
        } else if (buttons.size() == 2) {
            // In the two-button case each listener reports the label it is paired with: for
            // ["A","B"], listener one goes with label "B" and listener two with "A", so tapping
            // either returns its own text.
            DialogManager.get(ContextUtil.getActivity(), BtnTwoDialog.class).show(title, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.invoke(buttons.get(1));
                            }
                        }
                    },
                    buttons.get(1), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.invoke(buttons.get(0));
                            }
                        }
                    }, buttons.get(0));
        }

    }

    @JSMethod(uiThread = true)
    public void confirm(String paramJson, final JSCallback callback) {
        String title = GsonUtil.getStringFromJsonElem(paramJson, "title");
        String message = GsonUtil.getStringFromJsonElem(paramJson, "message");
        final List<String> buttons = GsonUtil.getListFromJsonElem(paramJson, "buttons");
        // A null buttons list returns without showing a dialog or invoking the callback.
        if (buttons == null) {
            return;
        }
        if (buttons.size() == 0) {
            DialogManager.get(ContextUtil.getActivity(), BtnOneDialog.class).show(title, message, new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if (callback != null) {
                           callback.invoke("确定");
                       }
                   }
               },
                    "确定");
        } else if (buttons.size() == 1) {
            DialogManager.get(ContextUtil.getActivity(), BtnOneDialog.class).show(title, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.invoke(buttons.get(0));
                            }
                        }
                    },
                    buttons.get(0));
        } else if (buttons.size() == 2) {
            DialogManager.get(ContextUtil.getActivity(), BtnTwoDialog.class).show(title, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.invoke(buttons.get(1));
                            }
                        }
                    },
                    buttons.get(1), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.invoke(buttons.get(0));
                            }
                        }
                    }, buttons.get(0));
        }
    }

    /**
     * 隐藏键盘
     */
    @JSMethod
    public void hideKeyboard() {
        // Any exception, such as no current activity or no focused view, is caught and printed, so
        // the call then has no effect.
        try {
            Activity activity = ContextUtil.getActivity();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void notifyTabStatus(String strJson) {
        // Type and tab position default to 0, while the counts and icon URL are passed through as
        // strings.
        int additionalType = GsonUtil.getIntFromJsonElem(strJson, "additionalType", 0);
        String additionalCounts = GsonUtil.getStringFromJsonStr(strJson, "additionalCounts");
        String additionalIconUrl = GsonUtil.getStringFromJsonStr(strJson, "additionalIconUrl");
        int tabPosition = GsonUtil.getIntFromJsonElem(strJson, "tabPosition", 0);

        EventBus.getDefault().post(new TabStatusEvent(additionalType, additionalCounts,
                additionalIconUrl, tabPosition));
    }

    @JSMethod
    public void showActivityDialog(String params) {
        String popInfo = GsonUtil.getStringFromJsonStr(params, "popInfo");
        // An empty or missing popInfo posts no event.
        if (!StringUtil.isEmpty(popInfo)) {
            EventBus.getDefault().post(new ActivityDialogEvent(popInfo));
        }
    }

    @JSMethod(uiThread = true)
    public void toast(String params) {
        // Type 0, the default, shows the success toast; 1 or 2 shows the notice toast, and any
        // other value shows a plain one. For example, {"message":"x"} gives the success style, and
        // an empty message shows nothing.
        int type = GsonUtil.getIntFromJsonElem(params, "type", 0);
        String message = GsonUtil.getStringFromJsonElem(params, "message");
        if (!TextUtils.isEmpty(message)) {
            if (type == 0) {
                ToastUtil.showOperateSuccess(ContextUtil.getContext(), message);
            } else if (type == 1 || type == 2) {
                ToastUtil.showNoticeToast(ContextUtil.getContext(), message);
            } else {
                ToastUtil.show(ContextUtil.getContext(), message);
            }
        }


    }
}
