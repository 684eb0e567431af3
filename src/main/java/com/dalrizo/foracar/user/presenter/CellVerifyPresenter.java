/*
 * Runs the two-step phone number change. On the verify screen it sends an SMS code and submits the
 * change application, and when a work order id comes back it calls goToBindNewCell. On the bind
 * screen it sends a code for the new number and submits the replacement. Requests go out through
 * DataService, and results come back through the public on... handlers, which the caller feeds
 * with the matching events. Each instance keeps the SMS token from its last successful send, and
 * the work order id in the verify case. Failure handlers hide the loading state and reset the SMS
 * and voice buttons and timers for a retry.
 */
package com.dalrizo.foracar.user.presenter;

import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.manager.LoginNavigator;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.facade.DataService;
import com.dalrizo.foracar.user.facade.DataServiceImpl;
import com.dalrizo.foracar.user.event.login.SmsCodeDataEvent;
import com.dalrizo.foracar.user.event.modifyCell.ApplyWorkOrderIdDataEvent;
import com.dalrizo.foracar.user.event.modifyCell.ModifyCellMessage;
import com.dalrizo.foracar.user.view.UserInfoActivity;
import com.dalrizo.foracar.user.view.modifyCell.BindNewCellActivity;
import com.dalrizo.foracar.user.view.modifyCell.BindNewCellView;
import com.dalrizo.foracar.user.view.modifyCell.ModifyCellFrontActivity;
import com.dalrizo.foracar.user.view.modifyCell.ModifyCellVerifyInfoActivity;
import com.dalrizo.foracar.user.view.modifyCell.ModifyCellVerifyView;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter shared by two screens: exactly one of verifyView or bindNewView is set, chosen by the
 * constructor used, and every handler branches on whichever is non-null.
 */
public class CellVerifyPresenter {

    private ModifyCellVerifyView verifyView;
    private BindNewCellView bindNewView;
    /**
     * Set only by onApplyWorkOrderIdEvent and read through getWorkOrderId. Both submit methods
     * take their work order id from the view instead of this field.
     */
    private String workOrderId;
    /**
     * Both screens send this same value with every sendSmsCode call, and nothing in this class
     * changes it.
     */
    private String verifyType = "5";
    /**
     * Filled only by a successful send response that carries a non-empty smsDownCacheCode, and
     * passed unchanged to both submit calls. It is null until then. A failed or empty response
     * leaves the previous value in place. Each presenter holds its own copy, so the verify and
     * bind screens never see each other's token.
     */
    private String smsCode;
    /**
     * Each constructor builds its own DataServiceImpl, so two presenters never share one instance.
     */
    private DataService repository;

    public CellVerifyPresenter(BindNewCellView view) {
        this.bindNewView = view;
        this.repository = new DataServiceImpl();
    }

    public CellVerifyPresenter(ModifyCellVerifyView view) {
        this.verifyView = view;
        this.repository = new DataServiceImpl();
    }

    /**
     * Returns null until a successful work order response has been handled by this instance.
     */
    public String getWorkOrderId() {
        return workOrderId;
    }

    /**
     * Both screens send with the same verifyType. The loading shown here is hidden again by
     * onSmsCodeEvent, onNetError or onTimeoutError. A presenter built with a null view does
     * nothing.
     */
    public void sendSmsCode() {
        if (verifyView != null) {
            verifyView.showRequestLoading();
            repository.sendSmsCode(verifyView.getPhone(), verifyType);
        } else if (bindNewView != null) {
            bindNewView.showRequestLoading();
            repository.sendSmsCode(bindNewView.getPhone(), verifyType);
        }
    }

    //请求网络异常
    public void onNetError(BizTypeEvent event) {
        // Biz type 6 gets the full reset. The loading is hidden, a toast is shown, the SMS button
        // is re-enabled with its retry text, and the voice button is re-enabled in its colour.
        // Each countdown timer is cancelled after a null check, because the view may return none.
        // Types 51 and 52 only hide the loading and show a toast on the verify or bind screen
        // respectively. Any other type is ignored.
        if (event.bizType == 6) {
            if (verifyView != null) {
                verifyView.hideRequestLoading();
                verifyView.showNetWorkExceptionToast();
                verifyView.getSmsButton().setText(R.string.get_sms_again);
                verifyView.getSmsButton().setEnabled(true);
                if (verifyView.getSmsTimer() != null) {
                    verifyView.getSmsTimer().cancel();
                }
                verifyView.getVoiceButton().setText(R.string.use_voice_verify);
                verifyView.getVoiceButton().setEnabled(true);
                verifyView.getVoiceButton().setTextColor(ContextUtil.getContext().getResources().getColor(R.color.color_108EE9));
                if (verifyView.getVoiceTimer() != null) {
                    verifyView.getVoiceTimer().cancel();
                }
            } else if (bindNewView != null) {
                bindNewView.hideRequestLoading();
                bindNewView.showNetWorkExceptionToast();
                bindNewView.getSmsButton().setText(R.string.get_sms_again);
                bindNewView.getSmsButton().setEnabled(true);
                if (bindNewView.getSmsTimer() != null) {
                    bindNewView.getSmsTimer().cancel();
                }
                bindNewView.getVoiceButton().setText(R.string.use_voice_verify);
                bindNewView.getVoiceButton().setEnabled(true);
                bindNewView.getVoiceButton().setTextColor(ContextUtil.getContext().getResources().getColor(R.color.color_108EE9));
                if (bindNewView.getVoiceTimer() != null) {
                    bindNewView.getVoiceTimer().cancel();
                }
            }
        } else if (event.bizType == 51) {
            if (verifyView != null) {
                verifyView.hideRequestLoading();
                verifyView.showNetWorkExceptionToast();
            }
        } else if (event.bizType == 52) {
            if (bindNewView != null) {
                bindNewView.hideRequestLoading();
                bindNewView.showNetWorkExceptionToast();
            }
        }
    }

    //请求超时
    public void onTimeoutError(StatusEvent event) {
        // Mirrors onNetError, but keys on the status code and shows the timeout toast instead.
        // Codes 6, 51 and 52 select the same screens and resets as the biz types there.
        if (event.code == 6) {
            if (verifyView != null) {
                verifyView.hideRequestLoading();
                verifyView.showTimeoutExceptionToast();
                verifyView.getSmsButton().setText(R.string.get_sms_again);
                verifyView.getSmsButton().setEnabled(true);
                if (verifyView.getSmsTimer() != null) {
                    verifyView.getSmsTimer().cancel();
                }
                verifyView.getVoiceButton().setText(R.string.use_voice_verify);
                verifyView.getVoiceButton().setEnabled(true);
                verifyView.getVoiceButton().setTextColor(ContextUtil.getContext().getResources().getColor(R.color.color_108EE9));
                if (verifyView.getVoiceTimer() != null) {
                    verifyView.getVoiceTimer().cancel();
                }
            } else if (bindNewView != null) {
                bindNewView.hideRequestLoading();
                bindNewView.showTimeoutExceptionToast();
                bindNewView.getSmsButton().setText(R.string.get_sms_again);
                bindNewView.getSmsButton().setEnabled(true);
                if (bindNewView.getSmsTimer() != null) {
                    bindNewView.getSmsTimer().cancel();
                }
                bindNewView.getVoiceButton().setText(R.string.use_voice_verify);
                bindNewView.getVoiceButton().setEnabled(true);
                bindNewView.getVoiceButton().setTextColor(ContextUtil.getContext().getResources().getColor(R.color.color_108EE9));
                if (bindNewView.getVoiceTimer() != null) {
                    bindNewView.getVoiceTimer().cancel();
                }
            }
        } else if (event.code == 51) {
            if (verifyView != null) {
                verifyView.hideRequestLoading();
                verifyView.showTimeoutExceptionToast();
            }
        } else if (event.code == 52) {
            if (bindNewView != null) {
                bindNewView.hideRequestLoading();
                bindNewView.showTimeoutExceptionToast();
            }
        }
    }


    //验证码
    public void onSmsCodeEvent(SmsCodeDataEvent smsCodeDataEvent) {
        // Loading is hidden before the data is inspected, so it goes away even when smsCodeData is
        // null. In that case nothing else happens.
        if (verifyView != null) {
            verifyView.hideRequestLoading();
        } else if (bindNewView != null) {
            bindNewView.hideRequestLoading();
        }
        if (smsCodeDataEvent.smsCodeData != null) {
            //获取验证码成功
            if (smsCodeDataEvent.smsCodeData.succ) {
                // A success with a missing or empty token shows no toast and keeps the earlier
                // smsCode.
                if (smsCodeDataEvent.smsCodeData.desData != null && !StringUtil.isEmpty(smsCodeDataEvent.smsCodeData.desData.smsDownCacheCode)) {
                    ToastUtil.show(ContextUtil.getContext(), R.string.send_msg_code_suc);
                    this.smsCode = smsCodeDataEvent.smsCodeData.desData.smsDownCacheCode;
                }
            } else {
                //获取验证码失败
                if (verifyView != null) {
                    // Restores the same button and timer state as the code-6 error handlers, so
                    // the user can request a code again by SMS or voice.
                    verifyView.getSmsButton().setText(R.string.get_sms_again);
                    verifyView.getSmsButton().setEnabled(true);
                    if (verifyView.getSmsTimer() != null) {
                        verifyView.getSmsTimer().cancel();
                    }
                    verifyView.getVoiceButton().setText(R.string.use_voice_verify);
                    verifyView.getVoiceButton().setEnabled(true);
                    verifyView.getVoiceButton().setTextColor(ContextUtil.getContext().getResources().getColor(R.color.color_108EE9));
                    if (verifyView.getVoiceTimer() != null) {
                        verifyView.getVoiceTimer().cancel();
                    }
                } else if (bindNewView != null) {
                    bindNewView.getSmsButton().setText(R.string.get_sms_again);
                    bindNewView.getSmsButton().setEnabled(true);
                    if (bindNewView.getSmsTimer() != null) {
                        bindNewView.getSmsTimer().cancel();
                    }
                    bindNewView.getVoiceButton().setText(R.string.use_voice_verify);
                    bindNewView.getVoiceButton().setEnabled(true);
                    bindNewView.getVoiceButton().setTextColor(ContextUtil.getContext().getResources().getColor(R.color.color_108EE9));
                    if (bindNewView.getVoiceTimer() != null) {
                        bindNewView.getVoiceTimer().cancel();
                    }
                }
                // The server's message is shown only when non-empty. The buttons above are reset
                // either way.
                if (!StringUtil.isEmpty(smsCodeDataEvent.smsCodeData.message)) {
                    ToastUtil.showNoticeToast(ContextUtil.getContext(), smsCodeDataEvent.smsCodeData.message);
                }
            }
        }
    }

    //提交修改
    public void submitChangeApply() {
        // Sends the stored smsCode along with the view's phone, auth code, verify type and work
        // order id. None of these come from this class's workOrderId or verifyType fields.
        if (verifyView != null) {
            verifyView.showRequestLoading();
            this.repository.submitPhoneChangeApply(verifyView.getPhone(), verifyView.getAuthCode(), smsCode, verifyView.getVerifyType(), verifyView.getWorkOrderId());
        }
    }


    //获取工单号后进入下一步
    public void onApplyWorkOrderIdEvent(ApplyWorkOrderIdDataEvent applyWorkOrderIdDataEvent) {
        // Loading is hidden for any verify-screen response. The flow moves on only when succ is
        // true and desData carries a non-empty workOrderId. Otherwise the user stays on this
        // screen, and this method shows no message.
        if (verifyView != null) {
            verifyView.hideRequestLoading();
            if (applyWorkOrderIdDataEvent.applyWorkOrderIdData != null && applyWorkOrderIdDataEvent.applyWorkOrderIdData.succ) {
                if (applyWorkOrderIdDataEvent.applyWorkOrderIdData.desData != null && !StringUtil.isEmpty(applyWorkOrderIdDataEvent.applyWorkOrderIdData.desData.workOrderId)) {
                    // Stored before navigating, so getWorkOrderId already returns the new id while
                    // goToBindNewCell runs.
                    workOrderId = applyWorkOrderIdDataEvent.applyWorkOrderIdData.desData.workOrderId;
                    verifyView.goToBindNewCell();
                }

            }

        }
    }

    //更换绑定结果
    public void onReplaceCellResponse(ResponseWrapper responseWrapper) {
        // Only the response of the bind-new-phone screen's submit (code 52) is handled here; other codes
        // are ignored.
        if (responseWrapper.code == 52) {
            if (bindNewView != null) {
                bindNewView.hideRequestLoading();
                // A failed result only hides the loading, and nothing further is shown from here.
                if (responseWrapper.data.succ) {
                    // On success, the four listed activities are finished by class and the login
                    // screen is opened with an empty argument. The new number is saved under
                    // last_login_cell and posted as a ModifyCellMessage on the default EventBus. A
                    // success toast is shown last.
                    ActivityStack.getInstance().finishByClass(ModifyCellFrontActivity.class);
                    ActivityStack.getInstance().finishByClass(ModifyCellVerifyInfoActivity.class);
                    ActivityStack.getInstance().finishByClass(UserInfoActivity.class);
                    ActivityStack.getInstance().finishByClass(BindNewCellActivity.class);
                    LoginNavigator.getInstance().openLogin("");
                    SharedPreferencesHelper.getInstance().saveData("last_login_cell", bindNewView.getPhone());
                    EventBus.getDefault().post(new ModifyCellMessage(bindNewView.getPhone()));
                    ToastUtil.showOperateSuccess(ContextUtil.getContext(), R.string.replace_cell_suc);
                }
            }
        }
    }


    //提交
    public void submitNewCell() {
        // Only the bind-new-phone screen submits here; on the verify screen this call does nothing.
        if (bindNewView != null) {
            // Sends the stored smsCode with the view's phone, auth code and work order id.
            // onReplaceCellResponse acts on the answer only when its code is 52.
            bindNewView.showRequestLoading();
            this.repository.submitPhoneChange(bindNewView.getPhone(), bindNewView.getAuthCode(), smsCode, bindNewView.getWorkOrderId());
        }
    }


}
