/*
 * Turns JavaScript bridge commands sent to the "notification" plugin into native UI: a bottom
 * picker sheet, one- or two-button dialogs, styled toasts, keyboard hiding and tab-badge updates.
 * Each handler reads its parameters from command.responseData through JsonHelper or GsonUtil.
 * Dialogs and toasts use mActivity, or the fragment when mActivity is null, while the sheet uses
 * mActivity only. The sheet and the dialogs answer the page by building a success result with
 * PluginBridge.buildResultJson from the command's callbackId and the chosen button index, then
 * passing it to PluginBridge.callJs with the host's web view. Toasts, keyboard hiding and tab
 * status send nothing back, and the only state kept between calls is options1Items, which
 * actionSheet replaces each time.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnOneDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.customView.pickerview.OptionsPopupWindow;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.jsondata.ResponseDataInfo;
import com.dalrizo.foracar.appcontainer.event.TabBadgeEvent;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.SelectItemResultInfo;
import com.dalrizo.foracar.appcontainer.helper.JsonHelper;
import com.dalrizo.foracar.appcontainer.helper.PluginBridge;
import com.dalrizo.foracar.appcontainer.view.LABridgeWebView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示框插件
 */
@PluginClassAnnotation(value = "notification")
public class LANotificationPlugin extends LABasePlugin {

    /**
     * Rows of the sheet's single picker column; actionSheet assigns a fresh list on every call, so
     * after a call it holds only the latest sheet's buttons.
     */
    ArrayList<String> options1Items;

    public LANotificationPlugin() {
    }


    @Override
    protected void onCommand(LACommandInfo command) {
    }

    /**
     * 显示表单动作sheet
     * @param command 业务指令
     */
    @PluginAnnotation(handName = "actionSheet")
    public void actionSheet(final LACommandInfo command) {
        // Each string in the buttons array becomes one row of the sheet, in the order the page
        // sent them.
        String title = JsonHelper.getString(command.responseData, "title");
        List<String> buttons = JsonHelper.getStringList(command.responseData, "buttons");
        OptionsPopupWindow pwOptions = new OptionsPopupWindow(mActivity);
        options1Items=new ArrayList<>();
        options1Items.addAll(buttons);
        // Only the first of the three picker levels gets items; the second and third are passed as
        // null.
        pwOptions.setPicker(options1Items, null, null, true);
        // Preselects row 0 on every level, so the sheet opens on the first button.
        pwOptions.setSelectOptions(0, 0, 0);
        // Anchored to the bottom of the activity's content root with no offset; unlike alert and
        // toast, this path has no fallback to mFragment.
        pwOptions.showAtLocation(mActivity.getContentRoot(), Gravity.BOTTOM, 0, 0);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the zero-based row the user confirmed, e.g. buttons
                // ["Share","Delete"] with Delete chosen reports index 1; option2 and options3 are
                // ignored.
                SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(options1);
                // The result pairs the command's callbackId with the success code and the index so
                // the page can hand it to the waiting callback; the message text is fixed.
                String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, "operation success");
                PluginBridge.callJs(mActivity.getWebView(), result);
            }
        });
    }


    /**
     * 阻塞型对话框
     *
     * @param command 业务指令
     */
    @PluginAnnotation(handName = "alert")
    public void alert(final LACommandInfo command) {
        // The size of buttons picks the dialog: zero or one gives a one-button dialog, two or
        // three a two-button dialog, and four or more match no branch, so nothing is shown and no
        // callback is sent.
        final String title = JsonHelper.getString(command.responseData, "title");
        String message = JsonHelper.getString(command.responseData, "message");
        final List<String> buttons = JsonHelper.getStringList(command.responseData, "buttons");
        if (buttons.size() == 0) {
            // mActivity is preferred; mFragment is used only when it is null, and with
            // neither host the call returns silently.
            if (mActivity != null) {
                // With an empty buttons array the single button is labelled 确定, and a click
                // reports index 0 with that label as the result message.
                BtnOneDialog oneDialog = DialogManager.get(mActivity, BtnOneDialog.class);
                oneDialog.show(title, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, "确定");
                        // The web view is read from mActivity when the click happens, not when the
                        // dialog is shown.
                        PluginBridge.callJs(mActivity.getWebView(), result);
                    }
                }, "确定");
            } else if (mFragment != null) {
                // Fragment path: the dialog is hosted by the fragment's activity and the result
                // goes to the fragment's web view.
                BtnOneDialog oneDialog = DialogManager.get(mFragment.getActivity(), BtnOneDialog.class);
                oneDialog.show(title, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, "确定");
                        PluginBridge.callJs(mFragment.getWebView(), result);
                    }
                }, "确定");
            } else {
                return;
            }

        } else if (buttons.size() == 1) {
            if (mActivity != null) {
                BtnOneDialog oneDialog = DialogManager.get(mActivity, BtnOneDialog.class);
                oneDialog.show(title, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                        // One button reports index 0 and echoes its own label, buttons[0], as the
                        // result message.
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(0));
                        PluginBridge.callJs(mActivity.getWebView(), result);
                    }
                }, buttons.get(0));
            } else if (mFragment != null) {
                BtnOneDialog oneDialog = DialogManager.get(mFragment.getActivity(), BtnOneDialog.class);
                oneDialog.show(title, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(0));
                        PluginBridge.callJs(mFragment.getWebView(), result);
                    }
                }, buttons.get(0));
            } else {
                return;
            }

        } else if (buttons.size() == 2) {
            if (mActivity != null) {
                // The first listener and label given to show carry index 1 and buttons[1], the
                // second carry index 0 and buttons[0]; with ["Cancel","OK"] a click on OK reports
                // 1 and a click on Cancel reports 0.
                BtnTwoDialog twoDialog = DialogManager.get(mActivity, BtnTwoDialog.class);
                twoDialog.show(title, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(1);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(1));
                        PluginBridge.callJs(mActivity.getWebView(), result);
                    }
                }, buttons.get(1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(0));
                        PluginBridge.callJs(mActivity.getWebView(), result);
                    }
                }, buttons.get(0));
            } else if (mFragment != null) {
                // Same index and label mapping as the activity path, with the fragment's activity
                // and web view.
                BtnTwoDialog twoDialog = DialogManager.get(mFragment.getActivity(), BtnTwoDialog.class);
                twoDialog.show(title, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(1);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(1));
                        PluginBridge.callJs(mFragment.getWebView(), result);
                    }
                }, buttons.get(1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(0));
                        PluginBridge.callJs(mFragment.getWebView(), result);
                    }
                }, buttons.get(0));
            } else {
                return;
            }
        } else if (buttons.size() == 3) {
            // Three buttons are handled exactly like two: only buttons[0] and buttons[1] are
            // passed to the dialog, so buttons[2] is neither shown nor reported.
            if (mActivity != null) {
                BtnTwoDialog twoDialog = DialogManager.get(mActivity, BtnTwoDialog.class);
                twoDialog.show(title, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(1);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(1));
                        PluginBridge.callJs(mActivity.getWebView(), result);
                    }
                }, buttons.get(1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(0));
                        PluginBridge.callJs(mActivity.getWebView(), result);
                    }
                }, buttons.get(0));
            } else if (mFragment != null) {
                BtnTwoDialog twoDialog = DialogManager.get(mFragment.getActivity(), BtnTwoDialog.class);
                twoDialog.show(title, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(1);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(1));
                        PluginBridge.callJs(mFragment.getWebView(), result);
                    }
                }, buttons.get(1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                        String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(0));
                        PluginBridge.callJs(mFragment.getWebView(), result);
                    }
                }, buttons.get(0));
            } else {
                return;
            }
        }

    }

    /**
     * 弹出指定样式的toast消息
     *
     * @param command 业务指令
     */
    @PluginAnnotation(handName = "toast")
    public void toast(LACommandInfo command) {
        // type defaults to 0 when absent, so a command carrying only a message gets the
        // operation-success style; 1 and 2 share the notice style and any other value gets the
        // plain toast.
        int type = JsonHelper.getInt(command.responseData, "type", 0);
        String message = JsonHelper.getString(command.responseData, "message");
        boolean isCenter = JsonHelper.getBoolean(command.responseData, "center", false);
        int offset = JsonHelper.getInt(command.responseData, "offSet", 0);
        // TextUtils.isEmpty is true for both null and "", so a missing message shows nothing and
        // the method returns before any host check.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (isCenter) {
            switch (type) {
                case 0:
                    // When mActivity is set the toast uses its application context; otherwise it
                    // uses the fragment's own context, and with neither host the toast is skipped.
                    if(mActivity==null){
                        if(mFragment!=null){
                            ToastUtil.showOperateSuccess( mFragment.getContext(), message);
                        }
                        return;
                    }else {
                        ToastUtil.showOperateSuccess( mActivity.getApplicationContext(), message);
                    }
                    break;
                case 1:
                case 2:
                    if(mActivity==null){
                        if(mFragment!=null){
                            ToastUtil.showNoticeToast( mFragment.getContext(), message);
                        }
                        return;
                    }else {
                        ToastUtil.showNoticeToast( mActivity.getApplicationContext(), message);
                    }

                    break;
                default:
                    if(mActivity==null){
                        if(mFragment!=null){
                            ToastUtil.show( mFragment.getContext(), message);
                        }
                        return;
                    }else {
                        ToastUtil.show(mActivity.getApplicationContext(), message);
                    }

                    break;
            }
        } else {
            switch (type) {
                case 0:
                    // Same type-to-style mapping and host order as the branch above.
                    if(mActivity==null){
                        if(mFragment!=null){
                            ToastUtil.showOperateSuccess( mFragment.getContext(), message);
                        }
                        return;
                    }else {
                        ToastUtil.showOperateSuccess( mActivity.getApplicationContext(), message);
                    }
                    break;
                case 1:
                case 2:
                    if(mActivity==null){
                        if(mFragment!=null){
                            ToastUtil.showNoticeToast( mFragment.getContext(), message);
                        }
                        return;
                    }else {
                        ToastUtil.showNoticeToast( mActivity.getApplicationContext(), message);
                    }
                    break;
                default: if(mActivity==null){
                        if(mFragment!=null){
                            ToastUtil.show( mFragment.getContext(), message);
                        }
                        return;
                    }else {
                        ToastUtil.show(mActivity.getApplicationContext(), message);
                    }
                    break;
            }
        }
    }

    /**
     * 动作提示框
     *
     * @param command 业务指令
     */
    @PluginAnnotation(handName = "confirm")
    public void confirm(final LACommandInfo command) {
        String title = JsonHelper.getString(command.responseData, "title");
        String message = JsonHelper.getString(command.responseData, "message");
        final List<String> buttons = JsonHelper.getStringList(command.responseData, "buttons");
        // Same button-count mapping and hosts as alert: the activity, else the fragment's activity.
        final Activity host = mActivity != null ? mActivity : (mFragment != null ? mFragment.getActivity() : null);
        // The web view is resolved once, before any dialog is built, and every listener captures
        // it, so a click reports to the view that was current when the dialog opened, whereas
        // alert reads it at click time.
        final LABridgeWebView webView = mActivity != null ? mActivity.getWebView() : (mFragment != null ? mFragment.getWebView() : null);
        // host is null only when both mActivity and mFragment are null; webView is then null too,
        // and the command ends with no dialog and no callback.
        if (host == null) {
            return;
        }
        if (buttons.size() == 0) {
            // Zero buttons: a single 确定 button that reports index 0 with 确定 as the message.
            BtnOneDialog oneDialog = DialogManager.get(host, BtnOneDialog.class);
            oneDialog.show(title, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                    String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, "确定");
                    PluginBridge.callJs(webView, result);
                }
            }, "确定");
        } else if (buttons.size() == 1) {
            BtnOneDialog oneDialog = DialogManager.get(host, BtnOneDialog.class);
            oneDialog.show(title, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                    String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(0));
                    PluginBridge.callJs(webView, result);
                }
            }, buttons.get(0));
        } else if (buttons.size() == 2) {
            // First pair passed to show reports index 1 with buttons[1], second pair reports index
            // 0 with buttons[0].
            BtnTwoDialog twoDialog = DialogManager.get(host, BtnTwoDialog.class);
            twoDialog.show(title, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(1);
                    String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(1));
                    PluginBridge.callJs(webView, result);
                }
            }, buttons.get(1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                    String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(0));
                    PluginBridge.callJs(webView, result);
                }
            }, buttons.get(0));
        } else if (buttons.size() == 3) {
            // As in alert, a third button is dropped, and four or more buttons fall through every
            // branch without a dialog.
            BtnTwoDialog twoDialog = DialogManager.get(host, BtnTwoDialog.class);
            twoDialog.show(title, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(1);
                    String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(1));
                    PluginBridge.callJs(webView, result);
                }
            }, buttons.get(1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectItemResultInfo selectItemResultInfo = new SelectItemResultInfo(0);
                    String result = PluginBridge.buildResultJson(command.callbackId, ResponseDataInfo.CODE_PLUGIN_RESULT_SUCC, selectItemResultInfo, buttons.get(0));
                    PluginBridge.callJs(webView, result);
                }
            }, buttons.get(0));
        }
    }


    /**
     * 动作杀死虚拟键盘
     */
    @PluginAnnotation(handName = "hideKeyboard")
    public void hideKeyboard(LACommandInfo command) {
        try {
            // The activity comes from ContextUtil rather than from mActivity or mFragment.
            Activity activity = ContextUtil.getActivity();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // The hide request is made only while the input method manager reports itself active;
            // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {
            // A null activity or a window with no focused view throws inside the try; the
            // exception is only printed, and the command sends no result in either case.
            e.printStackTrace();
        }

    }


    /**
     * 通知tab状态栏修改
     */
    @PluginAnnotation(handName = "notifyTabStatus")
    public void notifyTabStatus(LACommandInfo command) {
        // Both int fields default to 0 when missing, so an empty command targets tabPosition 0
        // with additionalType 0.
        int additionalType = GsonUtil.getIntFromJsonElem(command.responseData, "additionalType", 0);
        String additionalCounts = GsonUtil.getStringFromJsonElem(command.responseData, "additionalCounts");
        String additionalIconUrl = GsonUtil.getStringFromJsonElem(command.responseData, "additionalIconUrl");
        int tabPosition = GsonUtil.getIntFromJsonElem(command.responseData, "tabPosition", 0);
        // The four values travel unchanged in a TabBadgeEvent posted on the default EventBus,
        // reaching whatever subscriber is registered for it; the page gets no reply.
        EventBus.getDefault().post(new TabBadgeEvent(additionalType, additionalCounts, additionalIconUrl, tabPosition));
    }

    /**
     * 选择地址
     */
    @PluginAnnotation(handName = "actionAddress")
    public void actionAddress(final LACommandInfo command) {
    }
}
