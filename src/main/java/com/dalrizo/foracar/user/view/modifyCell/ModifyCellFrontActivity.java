/*
 * Offers two paths before a number change. A user who still holds the old number goes on to
 * ModifyCellVerifyInfoActivity. A user who does not is offered a call to the service line stored
 * in SharedPreferences under "service_cell". Widgets are bound in initUI, and the activity itself
 * is the click listener registered in initListner, so initUI has to run first. Each choice also
 * executes an ApiRequest tagged with this class name.
 */
package com.dalrizo.foracar.user.view.modifyCell;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.dalrizo.foracar.appcommon.customView.dialog.BtnTwoDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.utils.SharedPreferencesHelper;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.manager.ApiRequest;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.session.LoginSessionStore;
import com.dalrizo.router.WPageRouter;

/**
 * 换绑手机前客服通话页面
 */
@WPageRouter(page = "modifyCell", service = "page")
public class ModifyCellFrontActivity extends BaseActivity implements OnClickListener {

    private Context context;

    //使用旧号码
    private RelativeLayout useOldCellLayout;
    //放弃旧号码/不完整
    private RelativeLayout abandonOldCellLayout;

    /**
     * Both layouts share this activity as their listener; onClick tells them apart by reference.
     */
    @Override
    public void initListner() {
        super.initListner();
        useOldCellLayout.setOnClickListener(this);
        abandonOldCellLayout.setOnClickListener(this);
    }

    @Override
    public void initUI() {
        super.initUI();
        // context is set here, not in initData; onClick needs it for the Intent.
        context = this;
        setImgLeftVisibility(true);
        setTitle(R.string.replace_cell);
        setContentLayout(R.layout.activity_modify_cell_front);
        setLyContentBg();

        useOldCellLayout = (RelativeLayout) findViewById(R.id.layout_old_cell_use);
        abandonOldCellLayout = (RelativeLayout) findViewById(R.id.layout_old_cell_abandon);
    }

    @Override
    public void onClick(View v) {
        // Starts the verify screen, then sends "confirm_change_mobile" with the last login number
        // from LoginSessionStore, not with anything typed on screen.
        if (v == useOldCellLayout) {
            //有旧手机号，核对用户信息
            Intent intent = new Intent(context, ModifyCellVerifyInfoActivity.class);
            startActivity(intent);
            ApiRequest.builder().setUrl("confirm_change_mobile").setService("personal_info").setRequestCode(1).setMethod(ModifyCellFrontActivity.class.getSimpleName())
                    .addParam("mobile", LoginSessionStore.getInstance().getLastLoginCell()).execute();
        }else if (v == abandonOldCellLayout) {
            //放弃旧号码/不完整，拨打服务热线
            String serviceCell = (String)SharedPreferencesHelper.getInstance().getData("service_cell", "");
            // With no stored number (default "") the tap does nothing: no dialog and no request.
            if (!StringUtil.isEmpty(serviceCell)) {
                //拨打服务热线
                BtnTwoDialog dialog = DialogManager.get(ModifyCellFrontActivity.this, BtnTwoDialog.class);
                // The only listener passed is the one below, next to the R.string.call label;
                // R.string.cancel is paired with null. The "contract" request after this call is
                // sent as soon as the dialog is shown, while "confirm_contract" is sent only on a
                // dial tap.
                dialog.show("", getString(R.string.call_servicer) + serviceCell, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //拨打客服热线
                        Uri uri = Uri.parse("tel:" + serviceCell);
                        Intent call = new Intent(Intent.ACTION_DIAL, uri);
                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(call);

                        //点击拨打电话，确定
                        ApiRequest.builder().setUrl("confirm_contract").setRequestCode(1).setService("change_mobile")
                                .setMethod(ModifyCellFrontActivity.class.getSimpleName()).execute();
                    }
                }, getString(R.string.call), null, getString(R.string.cancel));
                //点击联系客服
                ApiRequest.builder().setUrl("contract").setRequestCode(1).setService("change_mobile")
                        .setMethod(ModifyCellFrontActivity.class.getSimpleName()).execute();
            }
        }
    }
}
