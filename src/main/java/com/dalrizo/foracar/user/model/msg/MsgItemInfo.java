/*
 * Wrapper that holds one MsgDetailInfo in the field message.
 */
package com.dalrizo.foracar.user.model.msg;

public class MsgItemInfo {
    public MsgDetailInfo message;
}
