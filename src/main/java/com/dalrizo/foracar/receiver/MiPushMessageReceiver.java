/*
 * Handles Xiaomi push callbacks for the app. Pass-through and clicked messages take the message
 * content, or the extra named action when that is non-empty, and hand it to handleNotifyMsg. That
 * method brings the app forward, opens the main activity and passes a route string to WRouter.
 * Command results with result code 0 record the registration id, alias, topic or accepted time
 * window in instance fields. A successful registration result also saves the id in
 * SharedPreferences, sets the device id as alias and posts a RegistrationIdEvent.
 */
package com.dalrizo.foracar.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrizo.foracar.appcommon.AppApplication;
import com.dalrizo.foracar.appcommon.utils.AppUtil;
import com.dalrizo.foracar.appcommon.utils.GsonUtil;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.pushmodule.RegistrationIdEvent;
import com.dalrizo.foracar.pushmodule.model.JPushMsgInfo;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MiPushMessageReceiver extends PushMessageReceiver {

    private String mRegId;
    private String mStartTime;
    private String mEndTime;
    private String mAlias;
    private String mMessage;
    private String mUserAccount;
    private String mTopic;
    private String mCommand;
    private String mReason;
    private String msgId;
    private long mResultCode = -1;
    private static final String TAG = MiPushMessageReceiver.class.getName();

    /**
     * Looks for the entry whose process name equals this package and returns true only if its
     * importance is IMPORTANCE_BACKGROUND. Any other importance returns false, and so does a list
     * with no matching entry; the first matching entry decides the answer.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    LogUtil.i("后台", appProcess.processName);
                    return true;
                } else {
                    LogUtil.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Starts the main activity explicitly by class name. FLAG_ACTIVITY_NEW_TASK is required
     * because a receiver's context is not an Activity.
     */
    public void openMainScreen(Context context) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The activity is named by a string, so renaming or moving CarMainActivity is not caught
        // at compile time and must be mirrored here.
        intent.setClassName(context.getPackageName(), "com.dalrizo.foracar.view.activity.CarMainActivity");//包名和首页Activity所在位置
        context.startActivity(intent);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // An action extra overrides the content: with content {"a":1} and extra action "x",
        // mMessage becomes "x". An empty or absent action leaves the content in place.
        if (message.getExtra() != null && !StringUtil.isEmpty(message.getExtra().get("action"))) {
            mMessage = message.getExtra().get("action");
        }
        msgId = message.getMessageId();
        LogUtil.e(TAG, "透传mMessage-->" + mMessage);
        // Routing happens before the source is recorded, and only the first non-empty of topic,
        // alias and user account is stored.
        handleNotifyMsg(context, mMessage);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Same selection as for pass-through messages, so tapping a notification routes to the
        // action it carries when there is one.
        if (message.getExtra() != null && !StringUtil.isEmpty(message.getExtra().get("action"))) {
            mMessage = message.getExtra().get("action");
        }
        msgId = message.getMessageId();
        LogUtil.e(TAG, "点击mMessage-->" + mMessage);
        handleNotifyMsg(context, mMessage);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Only a result code of 0 changes anything, and the command is matched against fixed
        // string literals. A failed or unmatched command leaves every field as it was.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing positions give null: with arguments ["id"], cmdArg1 is "id" and cmdArg2 is null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time is the only command that reads two arguments, taken as the start and end
            // of the window.
            if (message.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Arrival only records the content and its source; nothing is routed until the
        // notification is clicked.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    /**
     * 处理推送消息
     */
    public void handleNotifyMsg(Context context, String content) {
        // The payload is parsed as JSON only when it contains both m_content and n_extras as
        // substrings. Any other string, such as a plain scheme URL, stays unparsed and goes to
        // WRouter as it is.
        JPushMsgInfo msgInfo = null;
        // A message with no content and no action still brings the app forward.
        if (content != null && content.indexOf("m_content") > -1 && content.indexOf("n_extras") > -1) {
            msgInfo = GsonUtil.GsonToBean(content, JPushMsgInfo.class);
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both branches open the main screen and route the same way. The only difference is that a
        // running process first moves the task saved under taskid to the front, together with the
        // home activity.
        if (isCurrentAppRunning(context)) {
            LogUtil.d("应用running");
            // The task id comes from SharedPreferences with 0 as the default when nothing was
            // saved, and is cast to int for moveTaskToFront.
            activityManager.moveTaskToFront((int)SharedPreferencesHelper.getInstance().getData("taskid",0), ActivityManager.MOVE_TASK_WITH_HOME);
            LogUtil.d("taskid---" + ((int)SharedPreferencesHelper.getInstance().getData("taskid",0)));
            openMainScreen(context);
            if (null == msgInfo) {
                WRouter.execute(context, content, new RouterSchemeWebListener());
            } else if (null != msgInfo.m_content && null != msgInfo.m_content.n_extras && !StringUtil.isEmpty(msgInfo.m_content.n_extras.action)) {
                WRouter.execute(context, msgInfo.m_content.n_extras.action, new RouterSchemeWebListener());
            }
        } else {
            LogUtil.d("应用没有启动 或者被回收");
            openMainScreen(context);
            if (null == msgInfo) {
                WRouter.execute(context, content, new RouterSchemeWebListener());
            } else if (null != msgInfo.m_content && null != msgInfo.m_content.n_extras && !StringUtil.isEmpty(msgInfo.m_content.n_extras.action)) {
                WRouter.execute(context, msgInfo.m_content.n_extras.action, new RouterSchemeWebListener());
            }
        }
    }

    /**
     * 判断当前应用进程是否在运行
     */
    public boolean isCurrentAppRunning(Context context) {
        // Returns true when the calling process's pid appears among the running processes that
        // ActivityManager reports, and false when no entry matches.
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processInfos) {
            if (process.pid == myPid) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Only a successful register command acts. The id is logged and saved under push_id_sp, an
        // alias equal to the device id is set, and then the id is posted on EventBus.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                LogUtil.e(TAG, "mRegId--->" + mRegId);
                SharedPreferencesHelper.getInstance().saveData("push_id_sp", mRegId);
                MiPushClient.setAlias(context, AppUtil.getInstance().getDeviceId(AppApplication.getInstance()), null);
                //通过EventBus将通道ID返回
                EventBus.getDefault().post(new RegistrationIdEvent(mRegId));
            }
        }
    }
}
