package com.dalrizo.foracar.user.facade;

/**
 * Parameter names here differ from those in DataServiceImpl; the order is what matters.
 */
public interface DataService {

    void saveValue(String token, String deviceId);
    void saveAddress(String token1, String sessionToken, String deviceId, String key);
    void submitData(String type, String token, String userId, String methodName, String data);

}
