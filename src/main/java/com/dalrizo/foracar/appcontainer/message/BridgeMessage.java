/*
 * Message passed across the bridge; Gson writes the payload under the key message, and putExtra
 * builds it as a key-value map.
 */
package com.dalrizo.foracar.appcontainer.message;

import android.support.v4.util.ArrayMap;

import com.google.gson.annotations.SerializedName;

/**
 * 桥接通信消息实体
 */
public class BridgeMessage {

    @SerializedName("hashCode")
    public int hashCode;

    @SerializedName("type")
    public String type;

    @SerializedName("message")
    public Object payload;

    public BridgeMessage(int hashCode, String type) {
        this.hashCode = hashCode;
        this.type = type;
    }

    public void putExtra(String key, Object value) {
        // The map is created on the first putExtra; payload must be null or an ArrayMap because it
        // is cast below.
        if (payload == null) {
            payload = new ArrayMap<String, Object>();
        }
        ((ArrayMap) payload).put(key, value);
    }

}
