// Stand-in for the JPush Android SDK (not served): only the calls the app makes. There is no push server
// here, so init just records the settings in memory; nothing goes over the network.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean debugMode;
    private static Context appContext;
    private static String channel;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setChannel(Context context, String channelName) {
        channel = channelName;
    }

    /** Stand-in only: whether init(Context) has run. */
    public static boolean isInited() {
        return appContext != null;
    }

    /** Stand-in only: the debug flag last set. */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /** Stand-in only: the channel last set. */
    public static String getChannel() {
        return channel;
    }
}
