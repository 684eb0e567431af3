// Stand-in for MiPush's receiver base class (com.xiaomi.mipush.sdk, not served). There is no MiPush
// service here; whoever plays the push channel (a test, adb) sends the app a broadcast in this format:
//   action ACTION_RECEIVE_MESSAGE ("com.xiaomi.mipush.RECEIVE_MESSAGE") or ACTION_MESSAGE_ARRIVED
//   ("com.xiaomi.mipush.MESSAGE_ARRIVED") or ACTION_ERROR ("com.xiaomi.mipush.ERROR"), with either
//   - extra EXTRA_COMMAND ("key_command"): a MiPushCommandMessage -> onCommandResult, and for the
//     "register" command first onReceiveRegisterResult; or
//   - extra EXTRA_MESSAGE ("key_message"): a MiPushMessage -> onNotificationMessageArrived for
//     ACTION_MESSAGE_ARRIVED, else onReceivePassThroughMessage when getPassThrough() == 1, else
//     onNotificationMessageClicked (the user tapped the notification).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_ERROR = "com.xiaomi.mipush.ERROR";
    public static final String EXTRA_MESSAGE = "key_message";
    public static final String EXTRA_COMMAND = "key_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            if (MiPushClient.COMMAND_REGISTER.equals(commandMessage.getCommand())) {
                onReceiveRegisterResult(context, commandMessage);
            }
            onCommandResult(context, commandMessage);
            return;
        }
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
                onNotificationMessageArrived(context, pushMessage);
            } else if (pushMessage.getPassThrough() == 1) {
                onReceivePassThroughMessage(context, pushMessage);
            } else {
                onNotificationMessageClicked(context, pushMessage);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
