/*
 * Outcome of a routing call: a success or error code plus an optional message.
 */
package com.dalrizo.foracar.routermodule.util;

/**
 * 描述：解析返回结果实体<br>
 */
public class RouterResult {
    public static final byte CODE_SUCC = 1;
    public static final byte CODE_ERROR = 2;
    /**
     * Starts as CODE_ERROR, so a result returned unchanged reports failure.
     */
    public byte resultCode = CODE_ERROR;
    public String message;

    public RouterResult() {
    }

    public RouterResult(byte resultCode) {
        this.resultCode = resultCode;
    }

    public RouterResult(byte resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }
}
