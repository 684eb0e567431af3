/*
 * Opens a photo picker for the "mediaPhoto" cameraOrPhoto command. The command JSON is parsed with
 * Gson into PhotoParamsInfo and wrapped with the callbackId in a PickPhotoInfo. That object is
 * posted on EventBus and also stored on the activity through setPhotoInfo. The picker is started
 * from mActivity with PhotoPicker.REQUEST_CODE, so its result is delivered to that activity.
 */
package com.dalrizo.foracar.appcontainer.business.plugin;

import com.google.gson.Gson;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcontainer.annotation.PluginClassAnnotation;
import com.dalrizo.foracar.appcontainer.business.LABasePlugin;
import com.dalrizo.foracar.appcontainer.business.jsondata.LACommandInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.PhotoParamsInfo;
import com.dalrizo.foracar.appcontainer.business.jsondata.plugininfo.PickPhotoInfo;
import com.dalrizo.foracar.appcontainer.event.PickPhotoHolder;
import com.dalrizo.foracar.appcontainer.helper.JsonHelper;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;

@PluginClassAnnotation(value = "mediaPhoto")
public class LAMediaPhotoPlugin extends LABasePlugin {

    @Override
    protected void onCommand(LACommandInfo command) {
    }

    @PluginAnnotation(handName = "cameraOrPhoto")
    public void pickPhotoes(LACommandInfo command) {
        final Gson gson = new Gson();
        PhotoParamsInfo photoParamsInfo = gson.fromJson(command.responseData, PhotoParamsInfo.class);

        // photoNum sets how many photos the picker allows and defaults to 1 when absent, e.g.
        // {"photoNum":3} allows up to three.
        int photoNum = JsonHelper.getInt(command.responseData, "photoNum", 1);

        // A null parse result stops here, before anything is posted or any picker is opened.
        if (photoParamsInfo == null) {
            LogUtil.e("PhotoParamsInfo object is null.");
            return;
        }

        PickPhotoInfo photoInfo = new PickPhotoInfo();
        photoInfo.photoParamsInfo = photoParamsInfo;
        photoInfo.callbackId = command.callbackId;

        EventBus.getDefault().post(new PickPhotoHolder(photoInfo));
        // The camera entry is shown in the picker, GIFs are hidden and preview is turned off.
        PhotoPicker.builder().setPhotoCount(photoNum)
                .setShowCamera(true).setShowGif(false).setPreviewEnabled(false)
                .start(mActivity, PhotoPicker.REQUEST_CODE);

        mActivity.setPhotoInfo(photoInfo);
    }
}
