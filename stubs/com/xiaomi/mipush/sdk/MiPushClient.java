// Stand-in for MiPush's client (com.xiaomi.mipush.sdk, not served): the command names and setAlias.
// With no MiPush server, setAlias confirms at once the way the SDK reports a server answer: it sends
// the app's PushMessageReceiver a "set-alias" command result (format in PushMessageReceiver).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Collections;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    public static void setAlias(Context context, String alias, String category) {
        if (context == null || TextUtils.isEmpty(alias)) {
            return;
        }
        // Always reports success at once; the real SDK reports the server's answer later.
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_SET_ALIAS,
                Collections.singletonList(alias), 0, null);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        context.sendBroadcast(intent);
    }
}
