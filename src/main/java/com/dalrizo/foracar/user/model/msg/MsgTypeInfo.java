/*
 * One message type entry: content, send time text, icon URL, an int type code, its description and
 * a read flag.
 */
package com.dalrizo.foracar.user.model.msg;

public class MsgTypeInfo {
    public String content;
    public String gmtSendStr;
    public String msgIconUrl;
    public int msgType;
    public String msgTypeDesc;
    public boolean read;
}
