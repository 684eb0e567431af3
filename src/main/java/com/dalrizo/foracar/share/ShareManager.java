/*
 * Shares a title, text, link and image to WeChat friends or Moments through ShareSDK and reports
 * the outcome. shareToPlatform picks the platform from a numeric id, checks the WeChat client,
 * builds the share parameters and registers this object as listener. The SDK callbacks wrap the
 * outcome in a Message for UIHandler, whose handleMessage shows a toast and posts a
 * ShareResultEvent on EventBus. The single instance keeps the context of the latest share for
 * those toasts.
 */
package com.dalrizo.foracar.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ShareManager implements Handler.Callback, PlatformActionListener {

    private static ShareManager instance;
    /**
     * Overwritten on each shareToPlatform call, so a result that arrives after a newer share has
     * started is toasted with the newer context.
     */
    private Context context;


    public static synchronized ShareManager getInstance() {
        if(null == instance) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void shareToPlatform(Context context, int platformId, String imgUrl, String title, String content, String url) {
        this.context = context;
        ShareSDK.deleteCache();

        // Id 22 selects WeChat friends, 23 selects Moments, and any other id falls back to WeChat
        // friends.
        String platfromName = Wechat.NAME;
        switch (platformId) {
            case 22:
                platfromName = Wechat.NAME;
                break;
            case 23:
                platfromName = WechatMoments.NAME;
                break;
            default:
                break;
        }

        Platform plat = ShareSDK.getPlatform(platfromName);
        // With no usable client the method shows a notice and returns without sharing or
        // registering a listener, so no ShareResultEvent is posted.
        if (!plat.isClientValid()) {
            if (Wechat.NAME.equalsIgnoreCase(platfromName)
                    || WechatMoments.NAME.equalsIgnoreCase(platfromName)) {
                ToastUtil.showNoticeToast(context, "目前您的微信版本过低或未安装微信，需要安装微信才能使用");
            }
            return;
        }

        // Fields whose string StringUtil.isEmpty reports as empty stay unset; a url fills the
        // title, page and site links alike.
        Platform.ShareParams sp = new Platform.ShareParams();
        if (!StringUtil.isEmpty(title)) {
            sp.setTitle(title);
        }
        if (!StringUtil.isEmpty(url)) {
            sp.setTitleUrl(url);
            sp.setUrl(url);
            sp.setSiteUrl(url);
        }
        if (!StringUtil.isEmpty(content)) {
            sp.setText(content);
        }
        if (!StringUtil.isEmpty(imgUrl)) {
            sp.setImageUrl(imgUrl);
        }


        sp.setSite("DemoShop");
        // 2: image share, 4: web page share
        int shareType = Platform.SHARE_WEBPAGE;
        // An image-only share needs an image and no url: imgUrl "a.png" with url "" gives
        // SHARE_IMAGE, while any non-empty url gives SHARE_WEBPAGE.
        if (!StringUtil.isEmpty(imgUrl)) {
            if (StringUtil.isEmpty(url)) {
                shareType = Platform.SHARE_IMAGE;
            } else {
                shareType = Platform.SHARE_WEBPAGE;
            }
        } else {
            shareType = Platform.SHARE_WEBPAGE;
        }

        sp.setShareType(shareType);
        plat = ShareSDK.getPlatform(platfromName);
        // Registering before share() routes the platform's callbacks to this instance.
        plat.setPlatformActionListener(this);
        plat.share(sp);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 carries the outcome set by the callbacks below (1 success, 2 error, 3 cancel); each
        // case posts a ShareResultEvent that ShareModule forwards to JavaScript.
        switch (msg.arg1) {
        case 1: {
            ToastUtil.showOperateSuccess(context, "分享成功");
            System.out.println("分享回调成功------------");
            EventBus.getDefault().post(new ShareResultEvent(new ShareResult("shareSuc")));
        }
        break;
        case 2: {
            ToastUtil.showNoticeToast(context, "分享失败");
            EventBus.getDefault().post(new ShareResultEvent(new ShareResult("shareFail")));
        }
        break;
        case 3: {
            ToastUtil.showNoticeToast(context, "分享取消");
            EventBus.getDefault().post(new ShareResultEvent(new ShareResult("shareCancel")));
        }
        break;
    }
        return false;
    }
    @Override
    public void onCancel(Platform obj, int arg2) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 3;
        msg.arg2 = arg2;
        msg.obj = obj;
        // Passing the result through UIHandler leaves the toast and the EventBus post to
        // handleMessage rather than to this callback.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform obj, int action, HashMap<String, Object> result) {
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = obj;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 2;
        msg.arg2 = action;
        // The throwable takes the platform's place in obj; handleMessage reads only arg1, so
        // neither reaches the event.
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }
}
