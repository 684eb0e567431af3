/*
 * Lets Weex pages pick photos from the album or take one with the camera and get them back as
 * base64 JPEG strings. A pickPhotoes call from JavaScript stores the callback, context, pick limit
 * and camera flag in fields, then checks camera and storage permissions. If they are granted, an
 * action sheet offers the album alone, or the album and the camera. The album opens PhotoPicker
 * for multi-select, and the camera writes to a fixed temp_camera file. onActivityResult encodes
 * each result with getBase64Image and invokes the stored callback with a map whose "images" key
 * holds the list. pickPhotoes must run first, because every other path reads the fields it sets.
 */
package com.dalrizo.foracar.weexmodule.extend.module;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.ActionSheetDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.PermissionUtils;
import com.dalrizo.foracar.appcommon.utils.PhotoHelper;
import com.dalrizo.foracar.weexmodule.R;
import com.yanzhenjie.permission.AndPermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.apache.commons.lang3.StringUtils;

/**
 * Weex 图片多选模块
 *
 */
public class MediaPickerModule extends WXModule {

    //拍照
    private static final int REQUEST_CODE_CAPTURE = 3;
    /**
     * Set by each pickPhotoes call and cast to Activity for dialogs, the picker and the camera
     * launch, so it must be an Activity context before any of those run.
     */
    private Context mContext;
    //是否显示拍照选项
    private boolean isShowCamera;
    /**
     * Callback from the most recent pickPhotoes call; both the album and camera results are
     * delivered through it, so a newer call replaces an older pending one.
     */
    private JSCallback jsCallback;

    //最多可以选择几张图片
    private int pickNum;

    /**
     * Bitmap按指定质量压缩为JPEG后转base64字符串
     *
     * @param bitmap
     * @param quality 压缩质量
     * @return
     */
    public static String bitmap2StrByBase64(Bitmap bitmap, int quality) {
        // A null bitmap gives an empty string instead of throwing.
        if (null == bitmap) {
            return "";
        }
        ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bOutputStream);
        byte[] bytes = bOutputStream.toByteArray();
        // NO_WRAP keeps the encoded output on one line with no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * 获取base64图片
     *
     * @param filePath    路径
     * @return base64图片字符串
     */
    public static String getBase64Image(String filePath) {
        // Reads the photo's raw width and height and passes them, with quality 50, to
        // PhotoHelper's encoder; every album and camera result is encoded through here.
        int[] rawSize = PhotoHelper.getPhotoRawSize(filePath);
        LogUtil.d("raw " + rawSize[0] + " x" + rawSize[1]);
        return PhotoHelper.bitmap2StrByBase64(filePath, 50, rawSize[0], rawSize[1]);

    }

    /**
     * Turns a URI into a file path. A null or file scheme returns the URI path, and a content
     * scheme returns the DATA column of the first query row. Any other scheme, a null cursor, an
     * empty cursor or a missing column returns null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            // Example: Uri.fromFile on a file named temp_camera has the file scheme, so its path
            // comes back unchanged.
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context
                    .getContentResolver()
                    .query(uri,
                            new String[]{MediaStore.Images.ImageColumns.DATA},
                            null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, leaving data null.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 从相册中选择多张图片
     *
     */
    private void selectImageFormAlbum() {
        // The picker's own camera tile and GIFs are off; capture goes through the separate sheet
        // item. The result returns to onActivityResult under PhotoPicker.REQUEST_CODE, capped at
        // pickNum photos.
        PhotoPicker.builder()
                .setPhotoCount(pickNum)//最多可以选择的数量
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start((Activity) mContext, PhotoPicker.REQUEST_CODE);//requestCode
    }

    /**
     * Album-only sheet, used when isShowCamera is false.
     */
    private void startPic() {
        ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                selectImageFormAlbum();
                            }
                        });
        dialog.show();
    }

    /**
     * 选择图片
     * 打开相机和相册
     */
    private void startPicOrCamera() {
        // Two-item sheet, used when isShowCamera is true: the album item runs selectImageFormAlbum
        // and the camera item runs getImageFromCamera.
        ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                selectImageFormAlbum();
                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                getImageFromCamera();
                            }
                        });

        dialog.show();
    }

    /**
     * Launches the system camera only when external storage reports MEDIA_MOUNTED; otherwise it
     * shows a toast and no result or callback follows.
     */
    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        // This path must match the one rebuilt in onActivityResult, because the result is read
        // back from this file rather than from the returned Intent.
        String tempPath = AppUtil.getInstance().getFileRoot(mContext) + File.separator + "temp_camera";
        File photoFile = new File(tempPath);

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } else {
            ToastUtil.show(mContext, "请确认已经插入SD卡");
        }

    }

    /**
     * Creates any missing parent directories and an empty file if none exists. A null or empty
     * name becomes an empty string, and an IOException is printed while the File is still
     * returned.
     */
    public File getTempFile(String filePath, String imgName) {
        File file = null;
        if (StringUtils.isEmpty(imgName)) {
            imgName = "";
        }

        file = new File(filePath, imgName);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album branch: a cancel or a missing or empty selection invokes nothing, and the
        // JavaScript callback stays pending.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (null != data) {
                List<String> list = new ArrayList<>();
                List<String> selectedPhotos = data
                        .getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        // Selection order is kept; for example, three chosen photos give an
                        // "images" list of three base64 strings.
                        list.add(getBase64Image(selectedPhotos.get(i)));
                    }
                    if (jsCallback != null) {
                        Map<String, Object> resultMap = new HashMap<>();
                        resultMap.put("images", list);
                        jsCallback.invoke(resultMap);
                    }
                }
            }
        }

        // Camera branch: the temp file URI has the file scheme, so getRealFilePath returns its
        // plain path before encoding.
        if (requestCode == REQUEST_CODE_CAPTURE && resultCode == Activity.RESULT_OK) {
            String tempPath = AppUtil.getInstance().getFileRoot(mContext) + File.separator + "temp_camera";
            Uri resultUri = Uri.fromFile(new File(tempPath));
            List<String> list = new ArrayList<>();
            list.add(getBase64Image(getRealFilePath(mContext, resultUri)));
            if (jsCallback != null) {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("images", list);
                jsCallback.invoke(resultMap);
            }
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    /**
     * Reads "maxCanPicked" (default 9) and "isShowCamera" (default true) from the JSON; for
     * example {"maxCanPicked":3} gives pickNum 3 with the camera option shown.
     */
    @JSMethod
    public void pickPhotoes(String strJson, JSCallback jsCallback) {
        this.jsCallback = jsCallback;
        mContext = mWXSDKInstance.getContext();
        pickNum = GsonUtil.getIntFromJsonElem(strJson, "maxCanPicked", 9);
        isShowCamera = GsonUtil.getBoolFromJsonElem(strJson, "isShowCamera", true);
        // Camera and storage permissions are both requested even for the album-only sheet; on
        // denial onFail does nothing, so no sheet appears and the callback is never invoked.
        PermissionUtils.getInstance().checkPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, false,
                false, new PermissionUtils.OnPermissionCallBack() {
                    @Override
                    public void onSuccess(List<String> permissionsGranted) {
                        if (isShowCamera) {
                            startPicOrCamera();
                        } else {
                            startPic();
                        }
                    }

                    @Override
                    public void onFail(List<String> permissionsDenied) {

                    }
                });
    }

    /**
     * 提示打开设置
     */
    public void showSettingDialog() {
        // Two-button dialog: the first listener, labelled go_setting, opens the app's permission
        // settings through AndPermission with request code 9, and the second listener does
        // nothing.
        DialogManager.get((Activity) mContext, BtnTwoDialog.class).show(mContext.getString(R.string.kindly_remind),
                "当前应用缺少必要权限：手机存储、相机请点击\"去设置\"-\"权限\"-打开所需权限。最后点击两次后退按钮，即可返回。",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndPermission.with(mContext).runtime().setting()
                                .execute(9);
                    }
                }, mContext.getString(R.string.go_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, null);
    }
}
