/*
 * Message type list response whose desData holds a MsgTypeListInfo.
 */
package com.dalrizo.foracar.user.model.msg;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class MsgTypeListData extends HttpResponseCommonData {
    public MsgTypeListInfo desData;
}
