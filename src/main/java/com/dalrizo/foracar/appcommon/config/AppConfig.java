/*
 * Process-wide configuration kept entirely in static fields: server host, API base URL, channel,
 * device id, user token and the last location result. Everything except the location is read and
 * written through static accessors, or directly through the public fields. The location fields are
 * private and can only be written through instance setters, so writers go through getInstance().
 * No access is synchronized.
 */
package com.dalrizo.foracar.appcommon.config;

public class AppConfig {
    public static boolean debugMode;

    /**
     * This stores the enum's name string, so compare it as a String rather than against the enum
     * constant.
     */
    public static String appType = APPTypeEnum.ECEG.name();

    /**
     * 服务器host
     */
    public static String serverHost;

    /**
     * 业务api地址
     */
    public static String apiBaseUrl;

    /**
     * 渠道标识
     */
    public static String channel;

    /**
     * 设备标识
     */
    public static String deviceId;

    public static String userToken;

    /**
     * 最近一次定位结果 (LocationHelper 写入)；region / clientRegion 即定位地址
     */
    private static String latitude;
    private static String longitude;
    private static String address;
    private static String province;
    private static String city;

    /**
     * This is an instance method writing a static field, so the value is shared by every AppConfig
     * object.
     */
    public void setLatitude(String latitude) {
        AppConfig.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        AppConfig.longitude = longitude;
    }

    public void setAddress(String address) {
        AppConfig.address = address;
    }

    public void setProvince(String province) {
        AppConfig.province = province;
    }

    public void setCity(String city) {
        AppConfig.city = city;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    /**
     * Region means the stored address. getClientRegion returns the same field, and the province
     * and city getter pairs likewise share one field each.
     */
    public static String getRegion() {
        return address;
    }

    public static String getProvince() {
        return province;
    }

    public static String getCity() {
        return city;
    }

    public static String getClientRegion() {
        return address;
    }

    public static String getClientProvince() {
        return province;
    }

    public static String getClientCity() {
        return city;
    }

    public static String getServerHost() {
        return serverHost;
    }

    public static void setServerHost(String serverHost) {
        AppConfig.serverHost = serverHost;
    }

    public static String getApiBaseUrl() {
        return apiBaseUrl;
    }

    public static void setApiBaseUrl(String apiBaseUrl) {
        AppConfig.apiBaseUrl = apiBaseUrl;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setUserToken(String userToken) {
        AppConfig.userToken = userToken;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setChannel(String channel) {
        AppConfig.channel = channel;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setDeviceId(String deviceId) {
        AppConfig.deviceId = deviceId;
    }

    /**
     * This exists only to give callers an object for the location setters. Creation is lazy and
     * unsynchronized.
     */
    private static AppConfig instance;
    // private构造函数,单例
    private AppConfig(){}

    /**
     * 单例
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

}
