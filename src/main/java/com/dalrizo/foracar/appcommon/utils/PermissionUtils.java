/*
 * Runs AndPermission runtime permission requests for an activity and reports the result through
 * OnPermissionCallBack. checkPermissions starts the request: a RuntimeRationale dialog appears
 * when the library asks for one, and granted permissions go to onSuccess. On denial, permanently
 * denied permissions lead to a settings dialog whose return path repeats the same check, while
 * others go to onFail. Both dialogs use BtnTwoDialog and can finish the activity on cancel.
 * hasPermission and hasCameraPermission answer without prompting.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.dalrizo.foracar.appcommon.R;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class PermissionUtils {
	/**
	 * Lazily created by getInstance; it is the only field, so all callers share one stateless
	 * helper.
	 */
	private static PermissionUtils sPermissionUtils;

	public static PermissionUtils getInstance() {
		if (sPermissionUtils == null) {
			sPermissionUtils = new PermissionUtils();
		}
		return sPermissionUtils;
	}

	/**
	 * 显示权限弹窗
	 */
	private void showSettingDialog(final Activity activity, final List<String> permissions, final OnSettingCallBack onSettingCallBack,
								   final boolean cancelCloseAct) {
		// Permission names come from Permission.transformText and are joined with commas into one
		// user-facing sentence.
		String message = "当前应用缺少必要权限：" + TextUtils.join(",", Permission.transformText(activity, permissions)) + ",请点击\"去设置\"-\"权限\"-打开所需权限。最后点击两次后退按钮，即可返回。";
		DialogManager.get(activity, BtnTwoDialog.class)
				.show(activity.getString(R.string.kindly_remind),
						message, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The positive button opens the permission settings; coming back
								// from them invokes onSettingCallBack, which checks again.
								AndPermission.with(activity).runtime().setting().onComeback(new Setting.Action() {
									@Override
									public void onAction() {
										// The callback passed in by checkPermissions repeats the
										// original request, so returning from settings re-checks
										// rather than assuming success.
										onSettingCallBack.onCallBack(permissions);
									}
								}).start();
							}
						}, activity.getString(R.string.go_setting), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// With cancelCloseAct false, cancelling leaves the page open and neither
						// onSuccess nor onFail is called.
						if (cancelCloseAct) {
							activity.finish();
						}
					}
				}, "取消");
	}

	/**
	 * 校验权限
	 *
	 * @param activity
	 * @param permissionGroup
	 * @param cancelCloseAct
	 * @param onPermissionCallBack
	 */
	public void checkPermissions(final Activity activity, final String[] permissionGroup, final boolean cancelCloseAct, final OnPermissionCallBack onPermissionCallBack) {
		// Results arrive asynchronously after start(), so this method returns before any callback
		// runs.
		AndPermission.with(activity).runtime().permission(permissionGroup).rationale(new RuntimeRationale()).onGranted(//
				new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						if (null != onPermissionCallBack) {
							onPermissionCallBack.onSuccess(permissions);
						}
					}
				}).onDenied(new Action<List<String>>() {
			@Override
			public void onAction(@NonNull List<String> permissions) {
				// Permissions are not allowed.
				if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
					// Need to go to the settings
					showSettingDialog(activity, permissions, new OnSettingCallBack() {
						@Override
						public void onCallBack(List<String> permissions) {
							checkPermissions(activity, permissionGroup, cancelCloseAct,
									onPermissionCallBack);
						}
					}, cancelCloseAct);
				} else {
					// A null callback is allowed; the result is then simply dropped.
					if (null != onPermissionCallBack) {
						onPermissionCallBack.onFail(permissions);
					}
				}
			}
		}).start();
	}

	/**
	 * 校验权限，可指定说明弹窗取消时是否关闭页面
	 *
	 * @param activity
	 * @param permissionGroup
	 * @param cancelCloseAct
	 * @param onPermissionCallBack
	 */
	public void checkPermissions(final Activity activity, final String[] permissionGroup, final boolean cancelCloseAct, boolean cancelCloseRationale, final OnPermissionCallBack onPermissionCallBack) {
		// Differs from the four-argument overload only in whether cancelling the rationale dialog
		// closes the activity.
		AndPermission.with(activity).runtime().permission(permissionGroup).rationale(new RuntimeRationale(cancelCloseRationale)).onGranted(//
				new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						if (null != onPermissionCallBack) {
							onPermissionCallBack.onSuccess(permissions);
						}
					}
				}).onDenied(new Action<List<String>>() {
			@Override
			public void onAction(@NonNull List<String> permissions) {
				// Permissions are not allowed.
				if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
					// Need to go to the settings
					showSettingDialog(activity, permissions, new OnSettingCallBack() {
						@Override
						public void onCallBack(List<String> permissions) {
							// The retry calls the four-argument overload, so a rationale shown
							// after returning from settings uses the default cancelClose of true.
							checkPermissions(activity, permissionGroup, cancelCloseAct,
									onPermissionCallBack);
						}
					}, cancelCloseAct);
				} else {
					if (null != onPermissionCallBack) {
						onPermissionCallBack.onFail(permissions);
					}
				}
			}
		}).start();
	}

	/**
	 * 默认校验
	 *
	 * @param activity
	 * @param permissionGroup
	 * @param onPermissionCallBack
	 */
	public void checkPermissions(final FragmentActivity activity, final String[] permissionGroup, final OnPermissionCallBack onPermissionCallBack) {
		// Settings-dialog cancel keeps the page open here, but the default rationale still
		// finishes it on cancel.
		checkPermissions(activity, permissionGroup, false, onPermissionCallBack);
	}

	/**
	 * 检测相机权限是否打开
	 *
	 * @param context
	 * @param permissions
	 * @return
	 */
	public boolean hasCameraPermission(Context context, String... permissions) {
		// Below M permissions are granted at install time, so actually opening and releasing the
		// camera tests access; any exception, such as the camera being in use, yields false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			try {
				Camera.open().release();
				return true;
			} catch (Exception e) {
				return false;
			}

		}
		// Only the permissions passed in are checked; CAMERA is not added automatically.
		return AndPermission.hasPermissions(context, permissions);
	}

	/**
	 * 检测权限，不提示
	 *
	 * @param context
	 * @param permissions
	 * @return
	 */
	public boolean hasPermission(Context context, String... permissions) {
		return AndPermission.hasPermissions(context, permissions);
	}

	/**
	 * Non-static inner class; cancelClose defaults to true, so the no-argument form finishes the
	 * activity when the dialog is cancelled.
	 */
	class RuntimeRationale implements Rationale<List<String>> {
		private boolean cancelClose = true;

		public RuntimeRationale() {
		}

		public RuntimeRationale(boolean cancelClose) {
			this.cancelClose = cancelClose;
		}

		@Override
		public void showRationale(final Context context, List<String> permissions, final RequestExecutor executor) {
			String message = "当前应用缺少必要权限：" + TextUtils.join(",", Permission.transformText(context, permissions)) + ",请点击\"去设置\"-\"权限\"-打开所需权限。最后点击两次后退按钮，即可返回。";
			// The cast requires that the context AndPermission passes is an Activity.
			DialogManager.get((Activity) context, BtnTwoDialog.class)
					.show(context.getString(R.string.kindly_remind),
							message, new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// execute() resumes the pending request so the system prompt
									// appears; cancel() abandons it.
									executor.execute();
								}
							}, context.getString(R.string.go_setting), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									executor.cancel();
									if (cancelClose) {
										((Activity) context).finish();
									}
								}
							}, "取消");
		}
	}

	/**
	 * 设置回调
	 */
	public interface OnSettingCallBack {
		/**
		 * Invoked when the user returns from the system permission settings, with the permissions
		 * that were denied.
		 */
		void onCallBack(List<String> permissions);
	}

	/**
	 * 权限监听
	 */
	public interface OnPermissionCallBack {
		void onSuccess(List<String> permissions);

		/**
		 * Receives the denied permissions when none of them is permanently denied.
		 */
		void onFail(List<String> permissions);
	}
}
