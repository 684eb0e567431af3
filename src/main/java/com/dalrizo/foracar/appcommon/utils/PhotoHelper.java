/*
 * Launches the system camera to write a photo under DCIM/Camera and turns image files into Base64
 * JPEG strings. startTakePhotoActivity delegates to callPhoneCameraPermission, which on Android M
 * and above first checks four permissions, then builds a timestamped path, hands the camera a
 * FileProvider content Uri (a file Uri on older systems) and returns that path so the caller can
 * read the photo once the activity result arrives. The file variant of bitmap2StrByBase64 decodes
 * with a power-of-two sample size from calculateInSampleSize before compressing, keeping the
 * bitmap near the requested size.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * <功能描述> 获取图片、照片
 */

public class PhotoHelper {
	public static final int REQUEST_CODE_TAKE_PHOTO = 11; // 拍照requestCode
	public static final int REQUEST_CODE_SELECT_PICTURE = 12; // 选择本地照片

	/**
	 * 创建新文件路径，在dcim目录下面
	 * @return
	 */
	private static String createNewPhotoFile() {
		// The directory is created if missing so the camera app has somewhere to write.
		String savePath = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM
				+ File.separator + "Camera";
		File saveDirFile = new File(savePath);
		if (!saveDirFile.exists()) {
			saveDirFile.mkdirs();
		}

		// "HH" is the 24-hour clock, e.g. 20240101_213000.jpg for 21:30.
		String fileName = DateFormat.format("yyyyMMdd_HHmmss",
				Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
		// Names have one-second resolution, so two calls within the same second return the same
		// path and the second photo overwrites the first.
		return saveDirFile.getAbsolutePath() + File.separator
				+ fileName;
	}

	/**
	 * 创建dcim下的照片目录并返回该目录
	 *
	 * @return
	 */
	private static File createPhotoFile() {
		String savePath = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM
				+ File.separator + "Camera";
		File saveDirFile = new File(savePath);
		if (!saveDirFile.exists()) {
			saveDirFile.mkdirs();
		}

		String fileName = DateFormat.format("yyyyMMdd_HHmmss",
				Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
		// Only the directory is returned; no file name is attached.
		return saveDirFile;
	}

	/**
	 * 获取本地图片原始大小
	 *
	 * @param picPath String 图片路径
	 * @return int [宽,高]
	 */
	public static int[] getPhotoRawSize(String picPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only the image header, filling outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		return new int[]{options.outWidth, options.outHeight};
	}

	/**
	 * 将图片转换成base64字符串
	 *
	 * @param picPath String 图片路径
	 * @return String
	 */
	public static String bitmap2StrByBase64(String picPath, int imgQuality, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		// Two-pass decode: the bounds from the first pass choose the sample size, then the second
		// pass decodes the reduced bitmap.
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);

		return bitmap2StrByBase64(bitmap, imgQuality);

	}

	/**
	 * 把bitmap转换成字符串
	 *
	 * @param bitmap
	 * @return
	 */
	public static String bitmap2StrByBase64(Bitmap bitmap, int imgQuality) {
		// A failed decode gives a null bitmap, which turns into an empty string here.
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, imgQuality, bos);
		byte[] imageBytes = bos.toByteArray();
		// NO_WRAP keeps the whole encoding on one line with no line breaks.
		return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
	}

	/**
	 * 计算缩放倍数
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Example: a 4000x3000 image with a 800x600 request gives halves 2000x1500; 2000>800 and
		// 1500>600 so 2, then 1000>800 and 750>600 so 4, then 500 is not above 800, so 4 and the
		// decode is 1000x750.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest power of 2 inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 安卓动态申请权限
	 *
	 * @param act
	 */
	public static String callPhoneCameraPermission(final Activity act, int requestCode) {
		String filePath = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int checkCameraPermission = ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA);
			int checkReadExPermission = ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE);
			int checkPhonePermission = ContextCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE);
			int checkWriteExPermission = ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			// Any one of the four permissions missing stops the capture.
			if (//
					checkCameraPermission != PackageManager.PERMISSION_GRANTED || //
							checkReadExPermission != PackageManager.PERMISSION_GRANTED || //
							checkPhonePermission != PackageManager.PERMISSION_GRANTED || //
							checkWriteExPermission != PackageManager.PERMISSION_GRANTED //
					) {

				// shouldShowRequestPermissionRationale is false both on a first request and after
				// "don't ask again", so both cases ask directly; otherwise the user is pointed to
				// the app's settings page.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(act,
						Manifest.permission.CAMERA)
						&& !ActivityCompat.shouldShowRequestPermissionRationale(act,
						Manifest.permission.READ_EXTERNAL_STORAGE)
						&& !ActivityCompat.shouldShowRequestPermissionRationale(act,
						Manifest.permission.READ_PHONE_STATE)
						&& !ActivityCompat.shouldShowRequestPermissionRationale(act,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						) {
					ActivityCompat.requestPermissions(act,
							new String[]{Manifest.permission.CAMERA,
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
							},
							requestCode);
				} else {
					String message = "请在设备的设置中允许访问相机";
					DialogManager.get(act, BtnTwoDialog.class)
							.show(message,
									null, new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Uri packageURI = Uri.parse("package:" + act.getPackageName());
											Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
											act.startActivity(intent);
										}
									}, "去设置", null, null);
				}

				// No photo is started on this path; the caller gets null and must call again once
				// permissions are granted.
				return null;
			}
			if (isSdcardExisting()) {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					filePath = createNewPhotoFile();
					// The authority must match a FileProvider declared in the manifest with this
					// package name plus ".fileProvider".
					Uri uri = FileProvider.getUriForFile(act,  act.getApplicationContext().getPackageName() + ".fileProvider", new File(filePath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					act.startActivityForResult(intent, requestCode);
				} catch (ActivityNotFoundException anf) {
					ToastUtil.showNoticeToast(act.getApplicationContext(), "调取摄像头失败，请检查后重试");
				} catch (Exception ex) {
					ToastUtil.showNoticeToast(act.getApplicationContext(), "打开摄像头失败");
				}

				return filePath;
			}
		} else {
			if (isSdcardExisting()) {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					filePath = createNewPhotoFile();
					// Before M a plain file Uri is passed to the camera app.
					Uri uri = Uri.fromFile(new File(filePath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					LogUtil.d("take photo saved path : " + uri.toString());
					act.startActivityForResult(intent, requestCode);
				} catch (ActivityNotFoundException anf) {
					ToastUtil.showNoticeToast(act.getApplicationContext(), "调取摄像头失败，请检查后重试");
				} catch (Exception e) {
					ToastUtil.showNoticeToast(act.getApplicationContext(), "打开摄像头失败");
				}

				return filePath;
			}
		}

		// Reached when external storage is not mounted, on either version branch.
		ToastUtil.showNoticeToast(act.getApplicationContext(), "抱歉，您的sd卡不可用，请插入sd卡后再试");

		return null;
	}

	/**
	 * 获取文件的Uri，7.0及以上使用FileProvider
	 *
	 * @param context
	 * @param file
	 * @return
	 */
	private static Uri getUriForFile(Context context, File file) {

		if (context == null || file == null) {
			throw new NullPointerException();
		}
		Uri uri = null;
		// From N on, file Uris handed to other apps are rejected, so a FileProvider content Uri is
		// used instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = android.support.v4.content.FileProvider.getUriForFile(
					context.getApplicationContext()
					, context.getApplicationInfo().processName + ".fileProvider"
					, file);
		} else {
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	public static boolean isSdcardExisting() {
		final String state = Environment.getExternalStorageState();
		// MEDIA_MOUNTED means external storage is present with read and write access.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * 启动拍照
	 *
	 * @param act
	 * @return
	 */
	public static String startTakePhotoActivity(Activity act, int reqeustCode) {
		// Same return contract: the photo path, or null when permissions or storage stop the
		// capture.
		return callPhoneCameraPermission(act, reqeustCode);
	}

}
