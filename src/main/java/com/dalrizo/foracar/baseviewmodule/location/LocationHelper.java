/*
 * Wraps device location for one business type. requestLocation asks for fine and coarse location
 * permission and, once it is granted, starts LocationService with this helper's bizType in the
 * intent. Each LocationEvent passed to onLocationResult has a successful fix cached in AppConfig
 * for all readers, but the given callback fires only when the event's bizType matches this
 * helper's. Failures are reported to the user through toasts or dialogs built on the stored
 * context, which must therefore be an Activity.
 */
package com.dalrizo.foracar.baseviewmodule.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.dalrizo.foracar.appcommon.biz.LocationService;
import com.dalrizo.foracar.appcommon.config.AppConfig;
import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnOneDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.event.LocationEvent;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.PermissionUtils;
import com.dalrizo.foracar.baseviewmodule.R;

import java.util.List;

/**
 * 定位辅助：申请定位权限、启动定位服务并处理定位结果
 */

public class LocationHelper {

    /**
     * Used to start the service and to build every toast and dialog. The dialog paths cast it to
     * Activity, so an application context fails there with ClassCastException.
     */
    private Context context;

    /** 业务类型，用于匹配定位结果   */
    private int bizType;

    public LocationHelper(Context context, int bizType){
        this.context=context;
        this.bizType=bizType;
    }

    /**
     * Leaves bizType at 0, so results match only events whose bizType is 0.
     */
    public LocationHelper(Context context){
        this.context=context;
    }
    /**
     * 开启定位服务
     */
    private void startLocationService(){

        Intent intent=new Intent(context,LocationService.class);
        // Sent under the key "bizType"; onLocationResult compares the event's bizType against this
        // same field to decide whether to notify.
        intent.putExtra("bizType",bizType);
        context.startService(intent);
    }

    /**
     * 定位
     * 使用ContextUtil获取的activity申请定位权限
     */
    public void requestLocation(){
        // Without a current activity from ContextUtil nothing happens: there is no permission
        // prompt, no service start and no callback.
        if(ContextUtil.getActivity()!=null){
            PermissionUtils.getInstance().checkPermissions(ContextUtil.getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},false,false,new PermissionUtils.OnPermissionCallBack() {
                        @Override
                        public void onSuccess(List<String> permissions) {
                            startLocationService();
                        }

                        @Override
                        public void onFail(List<String> noPermissions) {
                            // On denial, shows a two-button reminder whose confirm button opens
                            // this app's system settings page through its package: URI, so the
                            // user can grant location manually; no LocationCallback is notified.
                            DialogManager.get((Activity) context, BtnTwoDialog.class).show(context.getString(R.string.kindly_remind), context.getString(R.string.request_location_permission), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    context.startActivity(intent);
                                }
                            }, context.getString(R.string.go_setting), null, null);
                        }
                    });
        }
    }

    /**
     * 定位
     * 使用传入的activity申请定位权限
     */
    public void requestLocation(Activity activity){
        // Same flow as requestLocation(), but the permission check runs on the given activity; the
        // denial dialog still uses the stored context, not this activity.
        if(activity!=null){
            PermissionUtils.getInstance().checkPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},false,false,new PermissionUtils.OnPermissionCallBack() {
                        @Override
                        public void onSuccess(List<String> permissions) {
                            startLocationService();
                        }

                        @Override
                        public void onFail(List<String> noPermissions) {
                            DialogManager.get((Activity) context, BtnTwoDialog.class).show(context.getString(R.string.kindly_remind), context.getString(R.string.request_location_permission), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri packageURI = Uri.parse("package:" + context.getPackageName());
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    context.startActivity(intent);
                                }
                            }, context.getString(R.string.go_setting), null, null);
                        }
                    });
        }
    }
    /**
     * 定位结果
     * @param locationEvent
     * @param locationCallback
     */
    public void onLocationResult(LocationEvent locationEvent, LocationCallback locationCallback){
        AMapLocation aMapLocation=locationEvent.location;
        // A null location skips caching and callbacks entirely and only shows the generic failure
        // toast.
        if (aMapLocation!=null) {
            if(aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS){//定位成功回调信息
                //需要对位置信息进行通用保存
                AppConfig.getInstance().setLatitude(String.valueOf(aMapLocation.getLatitude()));
                // Values are stored as strings through String.valueOf, so a null address, province
                // or city is saved as the text "null". The cache is written before the bizType
                // check, so it updates for every event.
                AppConfig.getInstance().setLongitude(String.valueOf(aMapLocation.getLongitude()));
                AppConfig.getInstance().setAddress(String.valueOf(aMapLocation.getAddress()));
                AppConfig.getInstance().setProvince(String.valueOf(aMapLocation.getProvince()));
                AppConfig.getInstance().setCity(String.valueOf(aMapLocation.getCity()));
                // The callback fires only for events of this helper's bizType, and a null callback
                // is allowed.
                if(locationCallback!=null&&locationEvent.bizType==bizType){
                    locationCallback.locationSuc();
                }
            }else{
                // The failure callback runs before any toast or dialog and, like success, only for
                // a matching bizType; the message below is shown to the user regardless of
                // bizType.
                if(locationCallback!=null&&locationEvent.bizType==bizType){
                    locationCallback.locationFail();
                }
                // Error codes map to feedback as follows: no connection gives a toast, a parser
                // failure gives a one-button network dialog, and missing permission gives the
                // go-to-settings dialog. Airplane mode with Wi-Fi off gives a one-button
                // close-airplane-mode dialog, and any other code gives the generic failure toast.
                if(aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_CONNECTION){
                    ToastUtil.showNoticeToast(context,context.getString(R.string.no_net_work));
                }else if(aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_PARSER){//网络异常
                    DialogManager.get((Activity) context, BtnOneDialog.class).show(context.getString(R.string.network_exception), "", null,context.getString(R.string.know));
                }else if(aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION){//缺少权限
                    DialogManager.get((Activity)context, BtnTwoDialog.class).show(context.getString(R.string.kindly_remind), context.getString(R.string.request_location_permission), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri packageURI = Uri.parse("package:" + context.getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            context.startActivity(intent);
                        }
                    }, context.getString(R.string.go_setting), null, null);
                }else if(aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_AIRPLANEMODE_WIFIOFF){//飞行模式关闭提示
                    DialogManager.get((Activity)context,BtnOneDialog.class).show(context.getString(R.string.close_fly_mode),"",null,context.getString(R.string.know));
                }else{
                    ToastUtil.showNoticeToast(context,context.getString(R.string.locate_fail));
                }
            }
        }else{
            ToastUtil.showNoticeToast(context,context.getString(R.string.locate_fail));
        }
    }
}
