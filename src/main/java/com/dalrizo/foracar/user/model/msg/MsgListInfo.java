/*
 * A list of MsgDetailInfo items together with a hasNextPage flag.
 */
package com.dalrizo.foracar.user.model.msg;

import java.util.List;

public class MsgListInfo {
    public boolean hasNextPage;
    public List<MsgDetailInfo> messageList;
}
