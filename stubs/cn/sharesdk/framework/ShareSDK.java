// Stand-in for ShareSDK (not served): hands out one Platform object per platform name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> sPlatforms = new HashMap<>();

    /** The platform named {@code name}, or null for a platform this SDK does not have. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else {
                return null;
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    /** Deletes the SDK's cached files (downloaded share images) under the app cache dir. */
    public static void deleteCache() {
        Context context = MobSDK.getContext();
        if (context != null) {
            delete(new File(context.getCacheDir(), "ShareSDK"));
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
