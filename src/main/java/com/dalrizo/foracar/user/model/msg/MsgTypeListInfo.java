/*
 * Holds the list of MsgTypeInfo entries in the field messgeTypes.
 */
package com.dalrizo.foracar.user.model.msg;

import java.util.List;

public class MsgTypeListInfo {
    public List<MsgTypeInfo> messgeTypes;
}
