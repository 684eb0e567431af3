/*
 * Drives the phone-code login, password login, logout and password-reset screens. Each instance
 * serves only the one view given to its constructor, and the other view fields stay null. Request
 * methods call UserInfoService and return at once. The on… handlers then receive the results,
 * using requestType, code or bizType to pick the branch for each request. SMS results store a
 * cache code in smsCode or resetSmsCode, which loginBySms or resetPassword later sends with the
 * user's input, so a code has to arrive before submitting. Successful logins write the session to
 * LoginSessionStore and post a PluginEvent on EventBus before closing login screens.
 */
package com.dalrizo.foracar.user.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.ACache;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.event.PluginEvent;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.LoginByPswEvent;
import com.dalrizo.foracar.user.event.LoginBysmsEvent;
import com.dalrizo.foracar.user.event.UserEventHolder;
import com.dalrizo.foracar.user.event.login.LoginInitDataEvent;
import com.dalrizo.foracar.user.event.login.SmsCodeDataEvent;
import com.dalrizo.foracar.user.facade.UserInfoService;
import com.dalrizo.foracar.user.facade.UserInfoServiceImpl;
import com.dalrizo.foracar.user.model.login.MenuBarData;
import com.dalrizo.foracar.user.session.LoginSessionStore;
import com.dalrizo.foracar.user.view.LoginActivity;
import com.dalrizo.foracar.user.view.LoginByPswActivity;
import com.dalrizo.foracar.user.view.LoginFormView;
import com.dalrizo.foracar.user.view.ModifyPswActivity;
import com.dalrizo.foracar.user.view.PhoneLoginView;
import com.dalrizo.foracar.user.view.RegisterFormView;
import com.dalrizo.foracar.user.view.UserStatusView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 登录相关 <br> <b>LoginPresenter.java</b>
 *
 */
public class LoginPresenter {

	/**
	 * 一步式请求短信接口
	 */
	private final String requestTypeSms = "1";

	/**
	 * 重试时请求短信接口
	 */
	private final String requestTypeSmsRetry = "2";

	/**
	 * 重置密码请求短信接口
	 */
	private final String requestTypeResetPsw = "4";

	/**
	 * The same "1" as requestTypeSms, but sent as the last argument of setLoginPassword when
	 * resetting a password, not as an SMS request type.
	 */
	private final String requestTypeLoginPsw = "1";

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 验证码登录view
	 */
	private PhoneLoginView smsView;

	/**
	 * 密码登录view
	 */
	private LoginFormView loginPswView;

	/**
	 * 注销view
	 */
	private UserStatusView logoutView;

	/**
	 * 修改密码view
	 */
	private RegisterFormView modifyPswView;

	/**
	 * 获取认证码
	 */
	private String smsCode;

	/**
	 * 重置密码返回的认证码
	 */
	private String resetSmsCode;

	/**
	 * 用户登录数据接口
	 */
	private UserInfoService model;

	/**
	 * 保存2级入口数据相关
	 */
	private List<MenuBarData> menuBarList;

	/**
	 * Sets only smsView, which requestSmsCode reads without a null check, so that method needs an
	 * instance built here.
	 */
	public LoginPresenter(Context context, PhoneLoginView view) {
		this.smsView = view;
		this.context = context;
		model = new UserInfoServiceImpl();
	}

	/**
	 * Sets only loginPswView, used by loginByPsw, onLoginByPsw and the code 14 error branches.
	 */
	public LoginPresenter(Context context, LoginFormView view) {
		this.context = context;
		loginPswView = view;
		model = new UserInfoServiceImpl();
	}

	/**
	 * Sets only logoutView; logout still sends its request when this view is absent, but
	 * onLogoutResult then does nothing.
	 */
	public LoginPresenter(Context context, UserStatusView view) {
		this.context = context;
		logoutView = view;
		model = new UserInfoServiceImpl();
	}

	/**
	 * Sets only modifyPswView, which requestResetSmsCode reads without a null check, so it needs
	 * an instance built here.
	 */
	public LoginPresenter(Context context, RegisterFormView modifyPswView) {
		this.context = context;
		this.modifyPswView = modifyPswView;
		model = new UserInfoServiceImpl();
	}

	/**
	 * 初始化数据
	 */
	public void requestInitData() {
		// The response is handled by onLoginInitData, which fills the protocol views and
		// menuBarList.
		model.initLogin();
	}

	/**
	 * 登录初始化数据
	 */
	public void onLoginInitData(LoginInitDataEvent event) {
		// Only a successful response with desData changes anything; otherwise the protocol views
		// keep their current visibility and menuBarList is left as it was.
		if (event.loginInitData != null && event.loginInitData.succ && event.loginInitData.desData != null) {
			// A non-empty protocol list replaces the plain protocol text with the list. A null or
			// empty list shows the text instead.
			if (event.loginInitData.desData.protocolList != null && event.loginInitData.desData.protocolList.size() > 0) {
				if (smsView != null) {
					smsView.getProtocolText().setVisibility(View.GONE);
					smsView.getProtocolList().setVisibility(View.VISIBLE);
					smsView.getProtocolAdapter().setProtocols(event.loginInitData.desData.protocolList);
					// The adapter gets the new protocols first and is then told to redraw the
					// list.
					smsView.getProtocolAdapter().notifyDataSetChanged();
				}
			} else {
				if (smsView != null) {
					smsView.getProtocolList().setVisibility(View.GONE);
					smsView.getProtocolText().setVisibility(View.VISIBLE);
				}
			}
			// A null or empty menuBar keeps the earlier list, so getMenuBarList returns null until
			// some response carries at least one entry.
			if (event.loginInitData.desData.menuBar != null && event.loginInitData.desData.menuBar.size() != 0) {
				this.menuBarList = event.loginInitData.desData.menuBar;
			}
		}
	}

	/**
	 * 登出网络数据成功返回
	 */
	public void onLogoutResult(ResponseWrapper responseWrapper) {
		if (logoutView != null) {
			// Only code 8, the logout request, is handled; responses with any other code leave the
			// view untouched.
			if (responseWrapper.code == 8
					&& responseWrapper.data != null
					&& responseWrapper.data.succ) {
				// Session and cache are cleared before UserEventHolder is posted, so the data is
				// already gone when the event goes out; the screen closes last.
				logoutView.hideRequestLoading();
				// 清除登录数据
				LoginSessionStore.getInstance().clearLoginData();
				// 清除缓存数据
				ACache.get(ContextUtil.getContext()).clear();
				// 发送登出成功消息
				EventBus.getDefault().post(new UserEventHolder());
				logoutView.finish();
			} else if (responseWrapper.code == 8) {
				// A failed logout keeps this screen open; the request listener shows the server's message.
				logoutView.hideRequestLoading();
			}
		}
	}

	/**
	 * 登出接口调用
	 */
	public void logout() {
		// The request is sent even without a logout view, so a presenter built for another screen
		// can still log out.
		if (logoutView != null) {
			logoutView.showRequestLoading();
		}
		model.logout();
	}

	/**
	 * 请求登录短信
	 */
	public void requestSmsCode() {
		// Sign 6 matches bizType and code 6 in onNetworkError and onTimeoutError, which reset
		// the send-code button for this request.
		model.cancelRequest(6);
		// 请求登录短信是requestType = "1"
		model.sendSmsCode(smsView.getPhoneInput(), requestTypeSms);
	}

	/**
	 * 对验证码接口结果进行分析
	 */
	public void onSmsCodeResult(SmsCodeDataEvent event) {
		if (smsView != null) {
			// 一步式请求验证码时
			if (requestTypeSms.equalsIgnoreCase(event.requestType)) {
				// A null result stops here, leaving the countdown running and the send button
				// disabled.
				if (event.smsCodeData == null) {
					return;
				}

				// 验证码请求失败时
				if (!event.smsCodeData.succ) {
					// 验证码提示为空时显示默认文本
					if (StringUtil.isEmpty(event.smsCodeData.message)) {
						// When the message is not empty, this branch shows no toast of its own.
						ToastUtil.showNoticeToast(context, R.string.get_auth_code_fail_tips);
					}
					// 取消倒计时
					if (smsView.getCountDownTimer() != null) {
						smsView.getCountDownTimer().cancel();
					}
					// Resets the send button to a clickable "get code again" state. The network
					// and timeout handlers do the same for sign 6.
					smsView.getSendCodeButton().setClickable(true);
					smsView.getSendCodeButton().setTextColor(context.getResources().getColor(R.color.color_07a38d));
					smsView.getSendCodeButton().setText(context.getString(R.string.click_to_get_code_again));
					return;
				}

				// 验证码请求成功但缺失缓存编码时
				if (event.smsCodeData.desData == null || StringUtil.isEmpty(event.smsCodeData.desData.smsDownCacheCode)) {
					// The server's message is preferred, and the default tip is shown only when it
					// is empty.
					if (!StringUtil.isEmpty(event.smsCodeData.message)) {
						ToastUtil.showNoticeToast(context, event.smsCodeData.message);
					} else {
						ToastUtil.showNoticeToast(context, R.string.get_auth_code_fail_tips);
					}
					// 取消倒计时
					if (smsView.getCountDownTimer() != null) {
						smsView.getCountDownTimer().cancel();
					}
					smsView.getSendCodeButton().setClickable(true);
					smsView.getSendCodeButton().setTextColor(context.getResources().getColor(R.color.color_07a38d));
					smsView.getSendCodeButton().setText(context.getString(R.string.click_to_get_code_again));
					return;
				}
			} else {
				// 请求重试时
				if (!requestTypeSmsRetry.equalsIgnoreCase(event.requestType) || event.smsCodeData == null) {
					return;
				}

				// 验证码请求失败时
				if (!event.smsCodeData.succ) {
					// 验证码提示为空时显示默认文本
					if (!StringUtil.isEmpty(event.smsCodeData.message)) {
						ToastUtil.showNoticeToast(context, event.smsCodeData.message);
					} else {
						ToastUtil.showNoticeToast(context, R.string.get_auth_code_fail_tips);
					}
					// A failed retry leaves the countdown and send button as they are, unlike the
					// one-step branch.
					return;
				}

				// 验证码请求成功但缺失缓存编码时
				if (event.smsCodeData.desData == null || StringUtil.isEmpty(event.smsCodeData.desData.smsDownCacheCode)) {
					if (!StringUtil.isEmpty(event.smsCodeData.message)) {
						// With a non-empty message this case returns silently, and the default tip
						// is shown only when the message is empty.
						return;
					} else {
						ToastUtil.showNoticeToast(context, R.string.get_auth_code_fail_tips);
					}
					return;
				}
			}
			// Reached only when succ is true and smsDownCacheCode is non-empty, for type "1" or
			// "2". For example, a "2" result with a cache code shows the success toast and
			// replaces any earlier smsCode.
			ToastUtil.show(context, R.string.send_msg_code_suc);
			smsCode = event.smsCodeData.desData.smsDownCacheCode;
		}
	}

	/**
	 * 验证码登录接口调用
	 */
	public void loginBySms() {
		// smsCode is sent as it stands, so it is null if no code result has been stored yet.
		if (smsView != null) {
			smsView.showRequestLoading();
			// Sign 7 matches the SMS login request, so a pending one is cancelled first.
			model.cancelRequest(7);
			model.loginBySms(smsView.getPhoneInput(), smsView.getCodeInput(), smsCode);
		}
	}

	/**
	 * 验证短信登录
	 */
	public void onLoginBySms(LoginBysmsEvent event) {
		if (smsView != null) {
			// Loading is hidden for every result; a failed or incomplete login shows nothing
			// further here and keeps the screen open.
			smsView.hideRequestLoading();
			if (event.accountData != null
					&& event.accountData.succ
					&& event.accountData.desData != null
					&& event.accountData.desData.user != null
					) {
				// The phone number and login status are saved before userId, so they are stored
				// even when userId comes back empty.
				LoginSessionStore.getInstance().saveLastLoginCell(smsView.getPhoneInput());
				LoginSessionStore.getInstance().saveLoginStatus(true);
				if (!StringUtil.isEmpty(event.accountData.desData.user.userId)) {
					LoginSessionStore.getInstance().saveUserId(event.accountData.desData.user.userId);
				}
				if (!StringUtil.isEmpty(event.accountData.desData.user.deviceId)) {
					// The device id is saved only when non-empty, passed together with the app's
					// version code.
					SharedPreferencesHelper.getInstance().saveData(AppUtil.getInstance().getVersionCode(), event.accountData.desData.user.deviceId);
				}
				smsView.refreshProtocol();
				// When the account still needs a login password, a two-button dialog opens instead
				// of closing at once. The cast requires context to be an Activity.
				if (event.accountData.desData.user.needSetLoginPassword) {
					BtnTwoDialog dialog = DialogManager.get((Activity) context, BtnTwoDialog.class);
					dialog.show(context.getString(R.string.login_succ), context.getString(R.string.set_psw_tips),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Passes a title extra to the password screen;
									// onModifyPswResult picks its success message by whether
									// getPageTitle is empty.
									Intent intent = new Intent(context, ModifyPswActivity.class);
									intent.putExtra("title", context.getString(R.string.set_psw));
									context.startActivity(intent);
									smsView.finish();
								}
							}, context.getString(R.string.setting),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									EventBus.getDefault().post(new PluginEvent());
									// On this path the second button closes LoginByPswActivity,
									// while the no-dialog path below closes LoginActivity.
									ActivityStack.getInstance().finishByClass(LoginByPswActivity.class);
									smsView.finish();
								}
							}, context.getString(R.string.withhold));
				} else {
					EventBus.getDefault().post(new PluginEvent());
					ActivityStack.getInstance().finishByClass(LoginActivity.class);
					smsView.finish();
				}
			}
		}
	}

	/**
	 * 获取验证码
	 */
	public void requestResetSmsCode() {
		// 重置密码短信 requestType = "4"
		model.sendSmsCode(modifyPswView.getPhoneInput(), requestTypeResetPsw);
	}

	/**
	 * 重置密码接口调用
	 */
	public void resetPassword() {
		// resetSmsCode comes from onResetSmsCodeResult and is null until a reset code has arrived;
		// requestTypeLoginPsw is passed as the last argument.
		if (modifyPswView != null) {
			modifyPswView.showRequestLoading();
			model.setLoginPassword(modifyPswView.getPhoneInput(), modifyPswView.getNewPasswordInput(), modifyPswView.getConfirmPasswordInput(), modifyPswView.getCodeInput(),
					resetSmsCode, requestTypeLoginPsw);
		}
	}

	/**
	 * 对重置密码的短信结果处理
	 */
	public void onResetSmsCodeResult(SmsCodeDataEvent event) {
		// Only requestType "4" results are handled; the login types "1" and "2" belong to
		// onSmsCodeResult.
		if (requestTypeResetPsw.equalsIgnoreCase(event.requestType)) {
			if (modifyPswView != null) {
				if (event.smsCodeData != null) {
					if (event.smsCodeData.succ) {
						// On success the code is stored and the method returns before the button
						// reset, so the countdown keeps running.
						if (event.smsCodeData.desData != null && !StringUtil.isEmpty(event.smsCodeData.desData.smsDownCacheCode)) {
							ToastUtil.show(context, R.string.send_msg_code_suc);
							resetSmsCode = event.smsCodeData.desData.smsDownCacheCode;
							return;
						} else {
							if (!StringUtil.isEmpty(event.smsCodeData.message)) {
								ToastUtil.showNoticeToast(context, event.smsCodeData.message);
							} else {
								ToastUtil.showNoticeToast(context, R.string.get_auth_code_fail_tips);
							}
							if (modifyPswView.getCountDownTimer() != null) {
								modifyPswView.getCountDownTimer().cancel();
							}
						}
					} else {
						if (!StringUtil.isEmpty(event.smsCodeData.message)) {
							ToastUtil.showNoticeToast(context, event.smsCodeData.message);
						} else {
							ToastUtil.showNoticeToast(context, R.string.get_auth_code_fail_tips);
						}
						if (modifyPswView.getCountDownTimer() != null) {
							modifyPswView.getCountDownTimer().cancel();
						}
					}
					// Reached for every failure with non-null data. The button is re-enabled with
					// color_register_get_code, not the login screen's colour.
					modifyPswView.getSendCodeButton().setClickable(true);
					modifyPswView.getSendCodeButton().setTextColor(context.getResources().getColor(R.color.color_register_get_code));
					modifyPswView.getSendCodeButton().setText(context.getString(R.string.click_to_get_code_again));
				}
			}
		}
	}

	public void onModifyPswResult(ResponseWrapper responseWrapper) {
		// Only code 21, the set-password request, is handled.
		if (responseWrapper.code == 21) {
			if (modifyPswView != null) {
				modifyPswView.hideRequestLoading();
				// A failed change only hides the loading view; no message is shown here and the
				// screen stays open.
				if (responseWrapper.data != null && responseWrapper.data.succ) {
					// A non-empty page title shows a "password set" message, otherwise
					// "password changed".
					if (!StringUtil.isEmpty(modifyPswView.getPageTitle())) {
						ToastUtil.showOperateSuccess(context, "密码设置成功");
					} else {
						ToastUtil.showOperateSuccess(context, "密码修改成功");
					}
					modifyPswView.finish();
				}
			}
		}
	}

	/**
	 * 验证密码接口调用
	 */
	public void loginByPsw() {
		if (loginPswView != null) {
			loginPswView.showRequestLoading();
			// Sign 14 matches the code 14 branches of onNetworkError and onTimeoutError, which
			// hide this view's loading view.
			model.cancelRequest(14);
			model.loginByPassword(loginPswView.getPhone(), loginPswView.getPassword());
		}
	}

	/**
	 * 对登录进行分析
	 */
	public void onLoginByPsw(LoginByPswEvent event) {
		if (loginPswView != null) {
			// Loading is hidden before the result is checked, so a failed login returns the form
			// to its idle state without a message here.
			loginPswView.hideRequestLoading();
			if (event.accountData != null
					&& event.accountData.succ
					&& event.accountData.desData != null
					&& event.accountData.desData.user != null) {
				// 保存最近一次登录的手机号
				LoginSessionStore.getInstance().saveLastLoginCell(loginPswView.getPhone());
				// 登陆成功
				LoginSessionStore.getInstance().saveLoginStatus(true);
				if (!StringUtil.isEmpty(event.accountData.desData.user.userId)) {
					LoginSessionStore.getInstance().saveUserId(event.accountData.desData.user.userId);
				}
				if (!StringUtil.isEmpty(event.accountData.desData.user.deviceId)) {
					SharedPreferencesHelper.getInstance().saveData(AppUtil.getInstance().getVersionCode(), event.accountData.desData.user.deviceId);
				}

				// onSubmit runs after the session is saved and before the dialog or finish.
				loginPswView.onSubmit();
				if (event.accountData.desData.user.needSetLoginPassword) {
					BtnTwoDialog dialog = DialogManager.get((Activity) context, BtnTwoDialog.class);
					dialog.show(context.getString(R.string.login_succ), context.getString(R.string.set_psw_tips),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ModifyPswActivity.class);
									intent.putExtra("title", context.getString(R.string.set_psw));
									context.startActivity(intent);
									loginPswView.finish();
								}
							}, context.getString(R.string.setting),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									EventBus.getDefault().post(new PluginEvent());
									// Both ways of leaving the password login close LoginActivity
									// as well as this screen.
									ActivityStack.getInstance().finishByClass(LoginActivity.class);
									loginPswView.finish();
								}
							}, context.getString(R.string.withhold));
				} else {
					EventBus.getDefault().post(new PluginEvent());
					ActivityStack.getInstance().finishByClass(LoginActivity.class);
					loginPswView.finish();
				}
			}

		}
	}

	/**
	 * 获取2级菜单数据
	 */
	public List<MenuBarData> getMenuBarList() {
		// Returns null until onLoginInitData has received a non-empty menu list.
		return this.menuBarList;
	}

	/**
	 * 网络错误处理
	 */
	public void onNetworkError(BizTypeEvent event) {
		// Each branch touches only the view that sent that request and checks it for null; bizType
		// 8 does nothing, and unlisted values are ignored.
		if (event.bizType == 6) {
			if (smsView != null) {
				smsView.showNetWorkExceptionToast();
				// 取消倒计时
				if (smsView.getCountDownTimer() != null) {
					smsView.getCountDownTimer().cancel();
				}
				smsView.getSendCodeButton().setClickable(true);
				smsView.getSendCodeButton().setTextColor(context.getResources().getColor(R.color.color_07a38d));
				smsView.getSendCodeButton().setText(context.getString(R.string.click_to_get_code_again));
			}
		} else if (event.bizType == 7) {
			// 隐藏请求时的loading框
			if (smsView != null) {
				// Sign 7, the SMS login, hides loading without touching the countdown or the send
				// button.
				smsView.hideRequestLoading();
				smsView.showNetWorkExceptionToast();
			}
		} else if (event.bizType == 8) {
			// 登出请求不做处理
		} else if (event.bizType == 14) {
			if (loginPswView != null) {
				// 隐藏请求时的loading框
				loginPswView.hideRequestLoading();
				loginPswView.showNetWorkExceptionToast();
			}
		} else if (event.bizType == 21) {
			// Sign 21, the password change, hides loading so the form can be submitted again.
			if (modifyPswView != null) {
				modifyPswView.hideRequestLoading();
				modifyPswView.showNetWorkExceptionToast();
			}
		}
	}

	/**
	 * 网络超时处理
	 */
	public void onTimeoutError(StatusEvent event) {
		// No branch for 8: like onNetworkError, a logout timeout shows nothing here, and the
		// settings screen hides its own loading view.
		if (event.code == 6) {
			// Mirrors onNetworkError for sign 6, showing the timeout toast instead of the network
			// one.
			if (smsView != null) {
				smsView.showTimeoutExceptionToast();
				// 取消倒计时
				if (smsView.getCountDownTimer() != null) {
					smsView.getCountDownTimer().cancel();
				}
				smsView.getSendCodeButton().setClickable(true);
				smsView.getSendCodeButton().setTextColor(context.getResources().getColor(R.color.color_07a38d));
				smsView.getSendCodeButton().setText(context.getString(R.string.click_to_get_code_again));
			}
		} else if (event.code == 7) {
			// 隐藏请求时的loading框
			if (smsView != null) {
				// Sign 7 timeout: loading hidden, countdown left alone.
				smsView.hideRequestLoading();
				smsView.showTimeoutExceptionToast();
			}
		} else if (event.code == 14) {
			if (loginPswView != null) {
				// 隐藏请求时的loading框
				loginPswView.hideRequestLoading();
				loginPswView.showTimeoutExceptionToast();
			}
		} else if (event.code == 21) {
			if (modifyPswView != null) {
				// Sign 21 timeout: the form returns to its idle state with a timeout toast.
				modifyPswView.hideRequestLoading();
				modifyPswView.showTimeoutExceptionToast();
			}
		}
	}
}
