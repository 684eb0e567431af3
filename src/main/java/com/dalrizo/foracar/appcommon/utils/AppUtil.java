/*
 * Collects helpers for the app version, device identity, network addresses, screen metrics, file
 * writing and size formatting. Instance methods get the app context from
 * AppApplication.getInstance() or from a Context argument. The device id is cached in a static
 * field shared by getDeviceId and saveDeviceId. Base64 images are written under getFileRoot
 * through getFileFromBytes.
 */
package com.dalrizo.foracar.appcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;

/**
 * 应用、设备、屏幕和文件相关的工具方法
 */
public class AppUtil {

    /**
     * Created lazily on the first getInstance call.
     */
    private static AppUtil instance;
    /**
     * Cached device identifier. It stays set until saveDeviceId clears it.
     */
    private static String deviceId;

    private AppUtil() {
    }

    public static AppUtil getInstance() {
        if (instance == null) {
            instance = new AppUtil();
        }
        return instance;
    }

    private PackageInfo getPackageInfo() {
        Context context = AppApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is rethrown unchecked, so callers never receive a null
            // PackageInfo.
            throw new IllegalStateException(e);
        }
    }

    /** versionCode 的字符串形式 */
    public String getVersionCode() {
        return String.valueOf(getPackageInfo().versionCode);
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER;
    }

    public String getIMEI(Context context) {
        return YYDeviceHelper.getIMEI(context);
    }

    /** 设备标识：有 IMEI 用 IMEI，否则用本地保存的设备 token */
    public static String getDeviceId(Context context) {
        // Falls back to the device token only when the IMEI is empty. A non-empty result stays
        // cached for later calls.
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = YYDeviceHelper.getIMEI(context);
            if (StringUtil.isEmpty(deviceId)) {
                deviceId = YYDeviceHelper.getDeviceToken(context);
            }
        }
        return deviceId;
    }

    /** 获得 READ_PHONE_STATE 权限后重新取设备标识并保存到 AppConfig */
    public static void saveDeviceId() {
        // Clearing the cache makes getDeviceId try the IMEI again instead of returning the earlier
        // value.
        deviceId = null;
        AppConfig.setDeviceId(getDeviceId(ContextUtil.getContext()));
    }

    /** 网卡的硬件地址 */
    public String getMacAddress() {
        try {
            // Returns the first interface with a non-empty hardware address. If none has one, or
            // enumeration throws, the result is "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02X prints a byte as its unsigned value, so -1 becomes FF. The trailing
                    // colon is cut below, so bytes 0x0A and 0x1B give "0A:1B".
                    sb.append(String.format("%02X:", b));
                }
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            LogUtil.e("getMacAddress: " + e.getMessage());
        }
        return "";
    }

    public String getWifiMacAddress(Context context) {
        return YYDeviceHelper.getMacAddress(context);
    }

    /** Wi-Fi 时取 Wi-Fi 的 IPv4 地址，否则取第一个非回环地址 */
    public String getIPAddress(Context context) {
        if (YYDeviceHelper.isWifi(context)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            // The int holds the address low byte first, so 0x0101A8C0 yields 192.168.1.1. Masking
            // each shifted value with 0xFF removes sign-extension bits.
            return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
        }
        return YYDeviceHelper.getHostIp();
    }

    /** 应用文件根目录：外部存储的应用目录，不可用时为内部 files 目录 */
    public String getFileRoot(Context context) {
        // Returns null when external storage is unavailable, which triggers the fallback.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** 启动图请求的尺寸 宽x高 (像素) */
    public String caculateSize() {
        Context context = AppApplication.getInstance();
        // Width and height in pixels joined by "x", e.g. "1080x1920".
        return getScreenWidth(context) + "x" + getScreenHeight(context);
    }

    /** 状态栏高度 */
    public int getBarHeight(Activity activity) {
        Resources res = activity != null ? activity.getResources() : Resources.getSystem();
        // Looks up the platform dimension by name and returns 0 if the resource is absent. System
        // resources are used when activity is null.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void saveBitmap(Bitmap bitmap, String path, int quality) throws IOException {
        File file = new File(path);
        // Creates missing parent directories. The output is always JPEG, and the stream is closed
        // even if compression throws.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /** 把 bytes 写入 path 文件，失败返回 null */
    public File getFileFromBytes(byte[] bytes, String path) {
        File file = new File(path);
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(bytes);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把 base64 图片 (可带 "data:image/png;base64," 前缀) 存成文件并返回路径；
     * http/file 地址或本地路径原样返回
     */
    public String generateImage(String image) {
        if (image == null || image.startsWith("http") || image.startsWith("file:") || image.startsWith("/")) {
            return image;
        }
        // Everything up to the first comma is dropped, so "data:image/png;base64,AAAA" decodes
        // only "AAAA". A string without a comma is decoded whole.
        String data = image.contains(",") ? image.substring(image.indexOf(',') + 1) : image;
        // Invalid Base64 throws IllegalArgumentException, which propagates to the caller.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // The file name is the input's hashCode in hex, so the same string always maps to the same
        // file and overwrites it.
        String path = getFileRoot(AppApplication.getInstance()) + File.separator + "icon" + File.separator + Integer.toHexString(image.hashCode()) + ".png";
        File file = getFileFromBytes(bytes, path);
        return file == null ? null : file.getAbsolutePath();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 分辨率 宽*高 */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** 运营商名称 */
    public static String getOperators(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (StringUtil.isEmpty(operator)) {
            return "";
        }
        // A fixed set of operator-code prefixes maps to three fixed carrier names. Any other code
        // falls back to the SIM's own operator name, and an empty code gives "".
        if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
            return "中国移动";
        } else if (operator.startsWith("46001") || operator.startsWith("46006")) {
            return "中国联通";
        } else if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
            return "中国电信";
        }
        return tm.getSimOperatorName();
    }

    /** 目录(或文件)总大小，字节 */
    public static long getDirSize(File dir) {
        // Missing paths count as 0. Directories are summed recursively, and a directory whose
        // listFiles returns null adds nothing.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /** 字节数转成 B/KB/MB/GB */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Thresholds are powers of 1024, and results show two decimals: 1023 gives "1023B", 1536
        // gives "1.50KB" and 3145728 gives "3.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** 当前系统版本是否 >= versionCode */
    public static boolean isMethodsCompat(int versionCode) {
        // Compares the running API level with the given level.
        return Build.VERSION.SDK_INT >= versionCode;
    }
}
