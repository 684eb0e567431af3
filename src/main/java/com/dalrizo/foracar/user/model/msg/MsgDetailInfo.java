/*
 * One message with its title, content, send time text, icon and image URLs, number, type code as a
 * string with its description, link URL and a read flag.
 */
package com.dalrizo.foracar.user.model.msg;

public class MsgDetailInfo {
    public String content;
    public String gmtSendStr;
    public String msgIconUrl;
    public String msgImgUrl;
    public String msgNo;
    public String msgType;
    public String msgTypeDesc;
    public boolean read;
    public String title;
    public String url;
}
