/*
 * Single-message response; desData wraps the message inside a MsgItemInfo.
 */
package com.dalrizo.foracar.user.model.msg;

import com.dalrizo.foracar.httpmodule.model.HttpResponseCommonData;

public class MsgItemData extends HttpResponseCommonData {
    public MsgItemInfo desData;
}
