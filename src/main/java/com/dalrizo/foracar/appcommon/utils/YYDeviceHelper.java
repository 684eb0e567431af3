/*
 * Gathers device, app and network facts from Android system services, the package manager, the
 * installed APK and stored files, and turns most failures into fixed fallback values.
 * getDeviceInfo bundles several of these lookups (channel, version, MAC address, build model and
 * release) into a YYDeviceInfo whose Gson field names define its JSON keys. getDeviceToken keeps a
 * stable identifier by checking shared preferences first, then a file on external storage, and
 * only then generating a new one, which it writes back to both places. The root check starts a su
 * process and reads its exit code.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dalrizo.foracar.appcommon.config.AppConfig;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class YYDeviceHelper {
    /**
     * Returns the telephony device id only when READ_PHONE_STATE is granted at runtime; otherwise
     * returns an empty string rather than null.
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            return tm.getDeviceId();
        } else {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing package leaves versionName null, and a null or blank name falls back to the
        // hard-coded 4.2.0.0.
        if (!JxString.isBlank(versionName)) {
            return versionName;
        } else {
            return "4.2.0" + "." + "0";
        }
    }

    public static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = null;
            appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // getApplicationLabel returns a CharSequence, so it is cast to String here.
            appName = (String) pm.getApplicationLabel(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A missing package or a blank label falls back to the fixed name string.
        if (!JxString.isBlank(appName)) {
            return appName;
        } else {
            return "盈花花";
        }
    }

    /**
     * True only when an active network exists and its type is Wi-Fi; no active network or any
     * exception gives false.
     */
    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Despite the name, true for any mobile network type; the subtype or generation is not
     * checked.
     */
    public static boolean is3G(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Checks only the active network's subtype against GPRS, EDGE and CDMA, without first checking
     * that its type is mobile.
     */
    public static boolean is2G(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return (info != null && (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Walks every interface and returns the first non-loopback address in enumeration order, which
     * may be IPv4 or IPv6; null when none is found or enumeration throws.
     */
    public static String getHostIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> enIp = en.nextElement().getInetAddresses();
                while (enIp.hasMoreElements()) {
                    InetAddress ip = enIp.nextElement();
                    if (!ip.isLoopbackAddress())
                        return ip.getHostAddress();
                }
            }
        } catch (Exception ex) {
        }
        return null;

    }

    /**
     * 检查手机上是否安装了root,判断是否拥有root权限
     *
     * @return true 拥有root权限 false 没有root权限
     */
    public synchronized static boolean isRoot() {
        DataOutputStream outputStream = null;
        Process process = null;
        try {
            // Starts su and tells it to exit at once: exit code 0 means su ran, while a missing su
            // binary makes exec throw, which gives false.
            process = Runtime.getRuntime().exec("su");
            outputStream = new DataOutputStream(process.getOutputStream());
            outputStream.writeBytes("exit\n");
            outputStream.flush();
            // Blocks the calling thread until the su process ends.
            int result = process.waitFor();
            return result == 0;
        } catch (Exception e) {
            LogUtil.d("Unexpected error - Here is what I know: "
                    + e.getMessage());

        } finally {
            // Closes the stream and destroys the process on every path, including after the
            // successful return above.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    public static String getAppChannel(Context context) {
        String channel = getChannelFromApk(context, "cztchannel");
        // Falls back to channel 0 when the APK has no matching channel entry.
        if (TextUtils.isEmpty(channel)) {
            channel = "0";
        }
        return channel;
    }

    private static String getChannelFromApk(Context context, String channelPrefix) {
        String configKey = "META-INF/";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = configKey + channelPrefix;
        String ret = "";
        ZipFile zipfile = null;
        try {
            // Opens the installed APK as a zip and keeps the name of the first entry that starts
            // with META-INF/ followed by the prefix.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The channel is everything after the first underscore: META-INF/cztchannel_abc gives abc,
        // META-INF/cztchannel_a_b gives a_b, and an empty ret splits into one part and returns an
        // empty string.
        String[] split = ret.split("_");
        if (null != split && split.length >= 2) {
            return ret.substring(split[0].length() + 1);
        }
        return "";
    }


    /**
     * Device description sent as JSON; device defaults to ANDROID.
     */
    public static class YYDeviceInfo implements Serializable {
        @SerializedName("appVersion")
        public String appVersion;
        @SerializedName("token")
        public String token;
        @SerializedName("device")
        public String device = "ANDROID";
        @SerializedName("appName")
        public String appName;
        @SerializedName("sysVersion")
        public String sysVersion;
        @SerializedName("model")
        public String model;
        @SerializedName("appChannel")
        public String appChannel;
        @SerializedName("macAddress")
        public String macAddress;
        /**
         * getDeviceInfo never fills cVersion, so it stays null.
         */
        @SerializedName("cVersion")
        public String cVersion;

    }

    /**
     * token comes from AppUtil.getDeviceId, not from getDeviceToken in this class, and appName
     * comes from AppConfig.appType, not from getAppName.
     */
    public static YYDeviceInfo getDeviceInfo(Context context) {
        YYDeviceInfo info = new YYDeviceInfo();
        info.appChannel = getAppChannel(context);
        info.appVersion = getVersionName(context);
        info.appName = AppConfig.appType;
        info.macAddress = getMacAddress(context);
        info.model = Build.MODEL;
        info.sysVersion = Build.VERSION.RELEASE;
        info.token = AppUtil.getDeviceId(context);
        info.device = "ANDROID";
        return info;
    }

    /**
     * Integer codes returned by getNetWorkStatus.
     */
    public static class NetworkType {
        public static final int NETWORKTYPE_INVALID = -1;
        public static final int NETWORKTYPE_MOBILE = 1;
        public static final int NETWORKTYPE_WIFI = 2;
        public static final int NETWORKTYPE_NONET = 0;
    }

    public static String getMacAddress(Context context) {
        // Returned unchanged when the Wi-Fi manager or its connection info is null or a call
        // throws.
        String macAddress = "#unknow#";
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr
                    .getConnectionInfo());
            if (null != wifiInfo) {
                macAddress = wifiInfo.getMacAddress();
            }
            LogUtil.i("MacAddress - " + macAddress);
        } catch (Exception e) {
            if (AppConfig.debugMode) {
                e.printStackTrace();
            }
        }
        return macAddress;
    }

    public static int getNetWorkStatus(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Type names are compared case-insensitively: connected Wi-Fi gives 2, connected
            // mobile gives 1, any other connected type gives -1, no connected network gives 0, and
            // an exception gives -1.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                String type = activeNetwork.getTypeName();
                if (JxString.equalsIgnoreCase(type, "WIFI")) {
                    return NetworkType.NETWORKTYPE_WIFI;
                } else if (JxString.equalsIgnoreCase(type, "MOBILE")) {
                    return NetworkType.NETWORKTYPE_MOBILE;
                } else {
                    return NetworkType.NETWORKTYPE_INVALID;
                }
            } else {
                return NetworkType.NETWORKTYPE_NONET;
            }
        } catch (Exception e) {
        }

        return NetworkType.NETWORKTYPE_INVALID;
    }

    private static boolean isValidateDeviceToken(String token) {
        // A token is rejected when it is empty, equals 0 or equals the one fixed value listed
        // here; a rejected token makes getDeviceToken look elsewhere.
        return !TextUtils.isEmpty(token) && !"0".equals(token) && !"9774d56d682e549c".equals(token);
    }

    private static String replaceWhiteSpace(String token) {
        return token.replace(" ", "");
    }

    private static String getTokenFromPreference(Context context) {
        // Defaults to an empty string, so replaceWhiteSpace never receives null.
        return replaceWhiteSpace(context.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", ""));
    }

    /**
     * 获取设备token: 优先读取本地缓存, 无效时从SD卡文件读取, 仍为空则生成新的token并保存
     * @param context
     * @return
     */
    public static String getDeviceToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String token = getTokenFromPreference(context);
        // Only an invalid cached token starts the fallback chain; a valid one is returned at once
        // with its spaces removed.
        if (!isValidateDeviceToken(token)) {
            //重新生成
            token = null;
            try {
                if (FileHelper.isSdcardExisting()) {
                    // File content is accepted if it is non-empty and is not run through
                    // isValidateDeviceToken; any exception leaves token null.
                    token = FileHelper.readFile(new File(Environment.getExternalStorageDirectory() + File.separator + "devicedevice"));
                }
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(token)) {
                // A random UUID without hyphens gives 32 hex characters, also written to the
                // external file when storage exists.
                token = UUID.randomUUID().toString().replace("-", "");
                try {
                    if (FileHelper.isSdcardExisting()) {
                        FileHelper.writeFile(new File(Environment.getExternalStorageDirectory() + File.separator + "devicedevice"), token);
                    }
                } catch (Exception e) {
                }
            }

            // The token is cached whether it came from the file or was just generated, and spaces
            // are removed only on return, not before saving; commit writes synchronously.
            editor.putString("token", token);
            editor.commit();

            return replaceWhiteSpace(token);
        }
        return replaceWhiteSpace(token);
    }

}
