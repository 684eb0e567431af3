package com.dalrizo.foracar.appcommon.config;

/**
 * Process-wide settings kept in static fields; they are empty until the setters run and are lost
 * when the process dies.
 */
public class AppConfig {
    public static boolean debugMode;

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
     * The instance holds no state, since every field is static; getInstance is not synchronised.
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
