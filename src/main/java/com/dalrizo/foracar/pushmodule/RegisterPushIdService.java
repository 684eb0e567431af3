package com.dalrizo.foracar.pushmodule;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.baseviewmodule.manager.ApiService;

/**
 * Reports the push registration id (saved under "push_id_sp" by the push receiver) to the gateway
 * ("push.report"). Started by MyApplication after device activation and on each RegistrationIdEvent;
 * ApiService sends nothing while the id is still empty.
 */
public class RegisterPushIdService extends Service {

    /** The push channel whose id is stored under "push_id_sp". */
    public static final String PUSH_TYPE = "mipush";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to "" when the push receiver has not stored an id yet.
        String pushId = (String) SharedPreferencesHelper.getInstance().getData("push_id_sp", "");
        ApiService.getInstance().reportPush(PUSH_TYPE, pushId);
        // stopSelf(startId) stops the service only if no newer start has arrived, so overlapping
        // starts each get to report.
        stopSelf(startId);
        // Not restarted if killed; the next activation or RegistrationIdEvent starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
