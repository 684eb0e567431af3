/*
 * Opens either the camera or a multi-photo picker for the page and records the pending pick
 * session with the command's callbackId, both by posting it on the EventBus and by storing it on
 * the activity. The command data is parsed with Gson into PhotoParamsInfo, and a null result is
 * logged and ends the call.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import com.google.gson.Gson;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.PhotoHelper;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.event.PickPhotoHolder;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.PhotoParamsInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.PickPhotoInfo;

import org.greenrobot.eventbus.EventBus;

import me.iwf.photopicker.PhotoPicker;

@PluginClassAnnotation(value = "photo")
public class LAPhotoPlugin extends LABasePlugin {

    /**
     * 选择图片
     */
    @PluginAnnotation(handName = "pickPhotoes")
    public void pickPhotoes(LACommandInfo command) {
        PhotoParamsInfo photoParamsInfo = new Gson().fromJson(command.responseData, PhotoParamsInfo.class);
        if (photoParamsInfo == null) {
            LogUtil.e("PhotoParamsInfo object is null.");
            return;
        }
        PickPhotoInfo pickPhotoInfo = new PickPhotoInfo();
        pickPhotoInfo.photoParamsInfo = photoParamsInfo;
        pickPhotoInfo.callbackId = command.callbackId;

        //在eventbus中保存一份此会话信息
        EventBus.getDefault().post(new PickPhotoHolder(pickPhotoInfo));

        // camera true launches the camera and keeps the path it returns in the session; otherwise
        // the picker allows up to maxCanPicked photos, without its own camera tile or GIFs, and
        // with preview on.
        if (photoParamsInfo.camera) { //调用手机上的相机程序拍摄
            pickPhotoInfo.takePhotoPath = PhotoHelper.startTakePhotoActivity(mActivity, PhotoHelper.REQUEST_CODE_TAKE_PHOTO);
        } else {
            //调起图片选择器
            PhotoPicker.builder().setPhotoCount(photoParamsInfo.maxCanPicked).setShowCamera(false).setShowGif(false).setPreviewEnabled(true).start(mActivity, PhotoPicker.REQUEST_CODE);
        }


        //在Activity对象中保存一份此会话信息
        mActivity.setPhotoInfo(pickPhotoInfo);

    }

    @Override
    protected void onCommand(LACommandInfo command) {

    }
}
