/*
 * Message list response whose desData holds one MsgListInfo page.
 */
package com.dalrizo.foracar.user.model.msg;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class MsgListData extends HttpResponseCommonData {
    public MsgListInfo desData;
}
