/*
 * Shows and edits the logged-in user's profile: portrait, nickname, phone, password and real-name
 * status. initUI sets the layout, builds UserInfoPresenter and binds the views. initListner then
 * attaches click handlers to those views, so it needs initUI to have run first. A new portrait
 * comes from the album picker or the camera, and its path is kept in portraitPath for the
 * presenter's upload. Network, upload and account results arrive on the event bus, registered in
 * initData, and are handed to the presenter or drawn here. The refreshOnResume flag stops the
 * onResume reload that follows a returning photo result.
 */
package com.dalrizo.foracar.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.ActionSheetDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.PermissionUtils;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.event.UploadEvent;
import com.dalrizo.foracar.baseviewmodule.view.DebouncedClickListener;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.UserAccountDataEvent;
import com.dalrizo.foracar.user.model.UserAccountInfo;
import com.dalrizo.foracar.user.presenter.UserInfoPresenter;
import com.dalrizo.foracar.user.session.LoginSessionStore;
import com.dalrizo.foracar.user.view.modifyCell.ModifyCellFrontActivity;
import com.dalrizo.router.WPageRouter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.Subscribe;

/**
 * Registers the screen as router page "userinfo" under the "login" condition. UserFragment opens
 * it through "://page/userinfo" when the user is logged in.
 */
@WPageRouter(service = "page", page = "userinfo", condition = "login")
public class UserInfoActivity extends BaseActivity implements PlatformIdProvider {

    /**
     * Set to this activity in initData and used by the click listeners, the photo sheet and the
     * permission dialog.
     */
    private Context context;
    private UserInfoPresenter presenter;
    private String portraitPath;
    /**
     * Cleared by a photo result so that the onResume right after it skips loadUserData. onResume
     * sets it back to true.
     */
    private boolean refreshOnResume = true;
    /**
     * Starts as true, so before account data arrives the password row opens in set-password mode.
     * The UserAccountDataEvent handler overwrites it with needSetLoginPassword.
     */
    private boolean needSetPassword = true;

    private RelativeLayout portraitLayout;
    private ImageView portraitImage;
    private RelativeLayout nickNameLayout;
    private TextView nickNameText;
    private RelativeLayout cellLayout;
    private TextView cellText;
    private RelativeLayout modifyPswLayout;
    private TextView pswTipsText;
    private RelativeLayout unAuthLayout;
    private RelativeLayout authNameLayout;
    private TextView authNameText;
    private RelativeLayout authNumLayout;
    private TextView authNumText;

    // 保存截取的bitmap到sd卡中
    public static void saveBitmap(Bitmap bitmap, String path){
        try {
            // Writes a JPEG at quality 80 and overwrites any existing file, since append is false.
            // Any exception is printed and swallowed, so the caller cannot tell whether the file
            // was written.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path, false));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPhotoSheet() {
        // Offers two choices, album and camera. The sheet can be dismissed by cancel or by
        // touching outside it, in which case nothing happens.
        ActionSheetDialog dialog = new ActionSheetDialog(context).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true);
        dialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                pickFromAlbum();
            }
        });
        dialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                openCamera();
            }
        });
        dialog.show();
    }

    /**
     * Starts the photo picker with request code 233, which onActivityResult matches to read
     * "SELECTED_PHOTOS". setPhotoCount(1) is passed first in the chain.
     */
    private void pickFromAlbum() {
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(false)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(UserInfoActivity.this, PhotoPicker.REQUEST_CODE);
    }

    @Override
    public String getPortraitPath() {
        return portraitPath;
    }

    /**
     * Needs setContentLayout to have run, as it does in initUI. Otherwise every lookup returns
     * null and initListner fails.
     */
    public void bindViews() {
        portraitLayout = (RelativeLayout) findViewById(R.id.layout_portrait);
        portraitImage = (ImageView) findViewById(R.id.img_portrait);
        nickNameLayout = (RelativeLayout) findViewById(R.id.layout_nick_name);
        nickNameText = (TextView) findViewById(R.id.tv_nick_name);
        cellLayout = (RelativeLayout) findViewById(R.id.layout_cell);
        cellText = (TextView) findViewById(R.id.tv_cell);
        pswTipsText = (TextView) findViewById(R.id.tv_psw_tips);
        modifyPswLayout = (RelativeLayout) findViewById(R.id.layout_modify_psw);
        unAuthLayout = (RelativeLayout) findViewById(R.id.layout_un_auth);
        authNameLayout = (RelativeLayout) findViewById(R.id.layout_auth_name);
        authNameText = (TextView) findViewById(R.id.tv_auth_name);
        authNumLayout = (RelativeLayout) findViewById(R.id.layout_auth_num);
        authNumText = (TextView) findViewById(R.id.tv_auth_num);
    }

    public void loadUserData() {
        // Both request methods do nothing while the presenter is null.
        if (presenter != null) {
            presenter.loadUserInfo();
        }
    }

    public void uploadPortrait() {
        if (presenter != null) {
            presenter.uploadPortraitFile();
        }
    }

    protected void openCamera() {
        // The camera is started with request code 2, which onActivityResult matches. When external
        // storage is not mounted, a toast is shown instead.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(intent, 2);
        } else {
            ToastUtil.show(getApplicationContext(), "请确认已经插入SD卡");
        }
    }

    @Override
    public void initData() {
        super.initData();
        // context is assigned before the event bus registration, so handlers that fire right away
        // already have it.
        context = this;
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void initListner() {
        super.initListner();
        portraitLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Asks for camera and read-storage together. The photo sheet opens only if both
                // are granted, and onFail is empty, so a denial shows nothing.
                PermissionUtils.getInstance().checkPermissions(UserInfoActivity.this,
                        new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"},
                        false, false, new PermissionUtils.OnPermissionCallBack() {
                            @Override
                            public void onFail(List<String> deniedPermissions) {

                            }
                            @Override
                            public void onSuccess(List<String> grantedPermissions) {
                                showPhotoSheet();
                            }
                        });
            }
        });
        cellLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(context, ModifyCellFrontActivity.class);
                startActivity(intent);
            }
        });
        nickNameLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(context, NickNameModifyActivity.class);
                // The nickname currently on screen is passed as the "nickName" extra.
                intent.putExtra("nickName", nickNameText.getText().toString());
                startActivity(intent);
            }
        });
        modifyPswLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModifyPswActivity.class);
                // Adds the set-password title only when the account still has no login password.
                // Otherwise the target screen uses its own title.
                if (needSetPassword) {
                    intent.putExtra("title", getString(R.string.set_psw));
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void initUI() {
        super.initUI();
        // The layout must be set before bindViews. The presenter is created here with this
        // activity as its view.
        setContentLayout(R.layout.activity_user_info);
        setImgLeftVisibility(true);
        setTitle(R.string.user_info);
        setLyContentBg();
        presenter = new UserInfoPresenter(this);
        bindViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Album branch: the picker result must be OK, use PhotoPicker.REQUEST_CODE and carry an
        // intent.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && intent != null) {
            // The flag is cleared even if the photo list is empty, so the next resume skips one
            // reload either way.
            refreshOnResume = false;
            ArrayList<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");
            // Only the first selected path is used. A null or empty list leaves portraitPath
            // unchanged and uploads nothing.
            if (photos != null && !photos.isEmpty()) {
                portraitPath = photos.get(0);
                uploadPortrait();
            }
        }
        // Camera branch: only a result without a data Uri is handled. The bitmap is read from the
        // "data" extra.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (null != intent) {
                refreshOnResume = false;
                if (intent.getData() == null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        // mkdir creates only the last folder, so the file root must already exist
                        // for the save to succeed.
                        String filePath = AppUtil.getInstance().getFileRoot(AppApplication.getInstance()) + "/ecar_photos";
                        File file = new File(filePath);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        // The name is "MT" plus a 17-digit timestamp to the millisecond and
                        // ".jpg", so two shots in the same millisecond would share a file.
                        String filename = "MT" + simpleDateFormat.format(new Date()) + ".jpg";
                        filePath = filePath + "/" + filename;
                        saveBitmap(bitmap, filePath);
                        // portraitPath is set after the save, so the upload reads the file just
                        // written.
                        portraitPath = filePath;
                        uploadPortrait();
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(BizTypeEvent event) {
        // Each bus handler forwards to the presenter only while it exists and prints and swallows
        // any exception, so a bad event cannot crash the screen.
        try {
            if (presenter != null) {
                presenter.onNetworkError(event);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(StatusEvent event) {
        try {
            if (presenter != null) {
                presenter.onTimeoutError(event);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(UploadEvent uploadEvent) {
        try {
            if (presenter != null) {
                presenter.onPortraitUploaded(uploadEvent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(ResponseWrapper response) {
        try {
            if (presenter != null) {
                presenter.onInfoUpdated(response);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(UserAccountDataEvent event) {
        try {
            // The loading indicator is hidden before any check, so it also goes away when
            // accountData is null.
            hideRequestLoading();
            if (event.accountData == null) {
                return;
            }

            // On success with a user, the phone and login flag are stored and the header fields
            // are redrawn. A success without desData or user changes nothing.
            if (event.accountData.succ) {
                if (event.accountData.desData != null && event.accountData.desData.user != null) {
                    final UserAccountInfo account = event.accountData.desData.user;
                    LoginSessionStore.getInstance().saveLastLoginCell(account.mobile);
                    LoginSessionStore.getInstance().saveLoginStatus(true);
                    GlideUtil.showHeadView(portraitImage, account.userImg, R.drawable.icon_default_portrait_man);
                    cellText.setText(account.mobile);
                    nickNameText.setText(account.nickName);
                    // 密码
                    needSetPassword = account.needSetLoginPassword;
                    if (account.needSetLoginPassword) {
                        pswTipsText.setText(R.string.set_psw);
                    } else {
                        pswTipsText.setText(R.string.modify_psw);
                    }
                    // 实名认证
                    if (account.needRealName || StringUtil.isEmpty(account.certNo)) {
                        unAuthLayout.setVisibility(View.VISIBLE);
                        authNameLayout.setVisibility(View.GONE);
                        authNumLayout.setVisibility(View.GONE);

                        // The listener is set again on every event and captures this event's
                        // account, so a click always opens its latest realNameUrl.
                        unAuthLayout.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                WRouter.execute(context, account.realNameUrl, new RouterSchemeWebListener());
                            }
                        });
                    } else {
                        unAuthLayout.setVisibility(View.GONE);
                        authNameLayout.setVisibility(View.VISIBLE);
                        authNumLayout.setVisibility(View.VISIBLE);

                        authNameText.setText(account.realName);
                        authNumText.setText(account.certNo);
                    }
                }
            } else {
                // The server message is preferred. An empty message falls back to the generic
                // server_exception text.
                if (!StringUtil.isEmpty(event.accountData.message)) {
                    ToastUtil.showNoticeToast(ContextUtil.getContext(), event.accountData.message);
                } else {
                    ToastUtil.showNoticeToast(ContextUtil.getContext(), R.string.server_exception);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 3 is handled. Every other code is ignored.
        switch (requestCode) {
            case 3: {
                // Request code 3 with the first result PERMISSION_GRANTED opens the camera. Any
                // other result offers the app-details settings page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // The dialog's confirm button opens this app's system details page, built from
                    // "package:" plus the package name.
                    DialogManager.get(((Activity) context), BtnTwoDialog.class)
                            .show(getString(R.string.kindly_remind),
                                    getString(R.string.request_camera_storage_permission),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
                                            context.startActivity(intent);
                                        }
                                    }, getString(R.string.go_setting), null, null);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: after a photo result, refreshOnResume is false, so this resume skips
        // loadUserData, and it is then set back to true for later resumes.
        if (refreshOnResume) {
            loadUserData();
        }
        refreshOnResume = true;
    }

}
